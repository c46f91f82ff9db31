/*
 * Uploads one local file in three network steps for the upload platform. First,
 * getUploadAuthorization posts file metadata and an MD5 to the authorization endpoint. Second,
 * uploadImage sends the file as a multipart POST to the URI, form and headers that authorization
 * returned. Third, getReportUploadResult forwards the storage response to the result endpoint. The
 * caller chains the steps: each step's listener.success value is the input to the next, and the
 * fields imgPath, fileLength and fileSize, set in step one, are read by later steps and by every
 * tracking event. Each outcome is reported to the NetWorkListener and to two tracking records, and
 * durations are measured from per-step start-time fields.
 */
package com.lanrevik.renvara.upload;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.model.upload.ReportUploadResultModel;
import com.lanrevik.renvara.model.upload.UploadAuthorizationModel;
import com.lanrevik.renvara.utils.Constants;
import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.http.callback.ThCallBack;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.http.model.ThHttpHeaders;
import com.dortemex.android.lib.logbest.ZiyaLog;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.NetworkUtil;
import com.dortemex.android.lib.util.algorithm.MD5;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.upload.ProgresslRequestBody;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.UploadNetWork;
import com.dortemex.android.platform.upload.UploadNetWorkImpl;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.inter.ProgressListener;
import com.dortemex.android.platform.upload.listener.NetWorkListener;
import com.dortemex.android.platform.upload.listener.SingleUploadProgressListener;
import com.dortemex.android.platform.upload.model.KeyValueModel;
import com.dortemex.android.platform.upload.model.PostData;
import com.dortemex.android.platform.upload.model.UploadResultRequest;
import com.dortemex.android.platform.upload.model.UploadResultResponse;
import com.dortemex.android.platform.upload.service.IUploadService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps per-upload state in instance fields, so a second getUploadAuthorization call overwrites
 * the path, size and start times that a pending upload of the same instance still reads.
 */
public class ValralioUploadNetWorkImpl implements UploadNetWork<UploadAuthorizationModel, UploadResultRequest, UploadResultResponse> {

    /**
     * Human-readable size from FileUtils.formatFileSize, set in step one; it stays "" until then
     * and is sent as fileSize in every uploadEvent.
     */
    private String fileSize = "";
    /**
     * Byte length of imgPath; File.length gives 0 for a missing file, so missing and empty files
     * both stop at the zero check in step one.
     */
    private long fileLength;
    /**
     * Taken at the start of step one; it is also the base of durationAll in step three, so it
     * spans the whole upload.
     */
    private long uploadFirstStartTime;
    /**
     * Start of the multipart upload; parseUploadResponse subtracts it to get that step's duration.
     */
    private long uploadSecondStartTime;
    /**
     * Start of the report step, taken just before its request is sent.
     */
    private long uploadThirdStartTime;
    /**
     * Path given to step one and reused by getValraLioFirstRequestJson and uploadImage, which
     * receive no path of their own.
     */
    private String imgPath;
    private static final String TAG = "platform_upload";

    /**
     * Set by setConfig; several paths null-check it, but getFileType and parseUploadResponse read
     * config.type directly, so it must be set before the first step runs.
     */
    private UploadConfig config;

    @Override
    public void getUploadAuthorization(String imgPath, NetWorkListener<UploadAuthorizationModel, String> listener) {
        // Taken before the file checks, so the reported duration also covers building the request
        // body.
        uploadFirstStartTime=getCurrentMillis();
        this.imgPath = imgPath;
        try {
            File file = new File(this.imgPath);
            // The catch leaves fileLength unchanged, so the zero check below then sees whatever
            // value the field already held.
            fileLength = file.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fileSize = FileUtils.formatFileSize(fileLength);
        // An empty or missing file fails here, before any network call, and is tracked only
        // through the fileException record, not through uploadEvent.
        if(fileLength==0){
            listener.failed("资源大小为0");
            JSONObject jsonObjectFileExceptionMap = new JSONObject();
            try {
                jsonObjectFileExceptionMap.put("fileException","0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            THServiceManager.get(IUploadService.class).trackUploadResult("fileException", jsonObjectFileExceptionMap);
            return;
        }
        try {

            // Can throw, for example on a file name without a dot or when MD5 cannot read the
            // file; the outer catch turns that into listener.failed.
            com.alibaba.fastjson.JSONObject params = getValraLioFirstRequestJson();
            String bodyString = JSON.toJSONString(params, SerializerFeature.DisableCircularReferenceDetect);

            ZiyaLog.writeInfo(TAG, "requestUrl:" + UploadConfig.authorizationUrl + " headers:" + null + "  params:" + bodyString+" imgPath:"+imgPath+" fileLength:"+fileLength, 4);
            // Same token and user headers as the later steps, built fresh so current token values
            // are sent.
            ThHttpHeaders headers = new ThHttpHeaders();
            headers.put(getAdditionalHeaders());

            // needResponseHeader(true) makes ThHttp call onResponseHeader, which is where the
            // request id for the usability record comes from.
            ThHttp
                    .post(UploadConfig.authorizationUrl)
                    .needResponseHeader(true)
                    .upJson(bodyString)
                    .headers(headers)
                    .execute(new ThCallBack<String>() {
                        // Filled by onResponseHeader; it stays null when that callback has not
                        // run, and the usability record then carries a null requestId.
                        String responseRequestId;

                        @Override
                        public void onError(ThApiException e) {
                            // Fallback code used only when the exception itself is null.
                            String errorCode = "";
                            String errorMessage = e != null?e.getMessage():"";
                            // A null message is replaced with fixed text so the listener and the
                            // tracking records never receive null.
                            if (errorMessage == null) {
                                errorMessage = "errorMessage为空";
                            }
                            listener.failed(errorMessage);

                            // Each outcome emits two records: the detailed uploadEvent below and a
                            // usability record with request id, URL, message and code.
                            trackUploadEvent("获取授权"
                                    , false
                                    , "上传失败 "+errorMessage
                                    , UploadConfig.authorizationUrl
                                    , NetworkUtil.getNetInfo(TuHuUpload.getContext())
                                    , getFileType()
                                    , fileSize
                                    , ""
                                    ,fileLength+"");
                            trackUploadEvent(responseRequestId, UploadConfig.authorizationUrl, errorMessage,e != null? e.getCode()+"" :errorCode);
                            ZiyaLog.writeError(TAG, errorMessage, 4);

                        }

                        @Override
                        public void onSuccess(String s) {

                            try {
                                ZiyaLog.writeInfo(TAG, (UploadConfig.authorizationUrl + "  requestId：" + responseRequestId + " onSuccess：" + s), 4);
                                // The response is an envelope with code, data and message; data is
                                // a JSON string that holds the authorization model.
                                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(s);
                                String code = jsonObject.getString("code");
                                String data = jsonObject.getString("data");
                                // Success needs both conditions: code "10000" with empty data, or
                                // any other code, goes to the failure branch with the envelope's
                                // message.
                                if ("10000".equals(code) && !TextUtils.isEmpty(data)) {


                                    UploadAuthorizationModel uploadAuthorizationModel = JSON.parseObject(data, UploadAuthorizationModel.class);

                                    // End time is taken before listener.success, so the duration
                                    // excludes work the listener does; for example, a start of
                                    // 1000 and an end of 1450 give duration 450.
                                    long uploadFirstEndTime = getCurrentMillis();

                                    if (listener != null) {
                                        listener.success(uploadAuthorizationModel);
                                    }
                                    // Extra entries are merged into the uploadEvent by the
                                    // map-taking trackUploadEvent overload.
                                    Map<String,Object> returnMap = new HashMap<String,Object>();
                                    returnMap.put("duration",uploadFirstEndTime-uploadFirstStartTime);
                                    trackUploadEvent("获取授权"
                                            , true
                                            , "上传成功 "+ JSON.toJSONString(data)
                                            , UploadConfig.authorizationUrl
                                            , NetworkUtil.getNetInfo(TuHuUpload.getContext())
                                            , getFileType()
                                            , fileSize
                                            , ""
                                            , fileLength+""
                                            ,returnMap);
                                    trackUploadEvent(responseRequestId, UploadConfig.authorizationUrl, "", code);
                                } else {
                                    // The message comes from the envelope as is and may be null
                                    // when the server omits it.
                                    String message = jsonObject.getString("message");
                                    if (listener != null) {
                                        listener.failed(message);
                                    }
                                    trackUploadEvent("获取授权"
                                            , false
                                            , "上传失败 "+code+"，"+ message
                                            , UploadConfig.authorizationUrl
                                            , NetworkUtil.getNetInfo(TuHuUpload.getContext())
                                            , getFileType()
                                            , fileSize
                                            , ""
                                            , fileLength+"");
                                trackUploadEvent(responseRequestId, UploadConfig.authorizationUrl, message, code);
                                }
                            } catch (Exception e) {
                                // Reached when the body fails to parse or when parseObject gives
                                // null and getString then throws; no tracking record is sent on
                                // this path.
                                e.printStackTrace();
                                if (listener != null) {
                                    listener.failed(e.getMessage());
                                }
                            }

                        }

                        @Override
                        public void onResponseHeader(Headers headers) {
                            super.onResponseHeader(headers);
                            try {
                                if (headers != null) {
                                    // OkHttp's Headers.get matches names case-insensitively, so a
                                    // "RequestId" header is found too.
                                    responseRequestId = headers.get("requestid");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onCompleted() {

                        }
                    });

        } catch (Exception e) {
            // Covers failures before the request is sent, chiefly from building the request body;
            // the listener gets the exception message, which may be null.
            e.printStackTrace();
            listener.failed(e.getMessage());
        }
    }

    @Override
    public void uploadImage(UploadAuthorizationModel request, final NetWorkListener<UploadResultRequest, String> listener, SingleUploadProgressListener progrssListener) {

        // A null authorization model ends step two at once; both records use an empty request id
        // and code "0" because no request was made.
        if(CheckNull.checkNull(request)){
            listener.failed("上传在第二步失败");
            trackUploadEvent("上传腾讯云",false,"上传失败 授权请求未获取成功","",NetworkUtil.getNetInfo(TuHuUpload.getContext()),getFileType(),fileSize,"",fileLength+"");
            trackUploadEvent("", "上传腾讯云","上传失败 授权请求未获取成功","0");
            return;
        }

        // Marks the start of step two after the null check, so a rejected model adds no duration.
        uploadSecondStartTime=getCurrentMillis();

        HashMap<String, String> uploadForm = request.getForm();
        HashMap<String, String> uploadHeaders = request.getHeaders();


        // Fresh maps are filled so that merging extra headers does not change the maps held by the
        // authorization model.
        HashMap<String, String> form = new HashMap<>();
        HashMap<String, String> headers = new HashMap<>();

        if (uploadForm != null) {
            form.putAll(uploadForm);
        }

        if (uploadHeaders != null) {
            headers.putAll(uploadHeaders);
        }

        // Added last, so these token and user headers replace any same-named headers from the
        // authorization response.
        HashMap<String, String> additionalHeaders = getAdditionalHeaders();
        if (CheckNull.checkNotNull(additionalHeaders)) {
            headers.putAll(additionalHeaders);
        }


        // Checked after the merge; an empty URI fails like a null model, with its own uploadResult
        // text.
        if (TextUtils.isEmpty(request.getUri())) {
            listener.failed("上传在第二步失败");
            trackUploadEvent("上传腾讯云",false,"上传失败 授权请求未获取成功2","",NetworkUtil.getNetInfo(TuHuUpload.getContext()),getFileType(),fileSize,"",fileLength+"");
            trackUploadEvent("", "上传腾讯云","上传失败 授权请求未获取成功","0");
            return;
        }


        new UploadNetWorkImpl();

        // The target URI is handed to IUploadService only when a config exists and isRefreshToken
        // is false.
        if(CheckNull.checkNotNull(config)&&!config.isRefreshToken){
            THServiceManager.get(IUploadService.class).setRequestUrl(request.getUri());
        }

        // only header names are logged, the values carry auth tokens
        ZiyaLog.writeInfo(TAG, ("requestUrl:" + request.getUri() + " headers:" + headers.keySet() + " params:" + mapToJSONString(form) + " fileKey:" + request.getFileKey()+" imgPath:"+imgPath+" fileLength:"+fileLength), 4);
        // The progress lambda forwards bytes written and total length and drops the done flag;
        // OkHttp runs this Callback on its own dispatcher thread, not the caller's.
        uploadFile(request.getUri(), imgPath, request.getFileKey(), headers, form, (bytesWritten, contentLength, done) -> progrssListener.progress(bytesWritten, contentLength), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //错误处理
                listener.failed(e.getMessage());
                // A transport failure (no HTTP response) is reported with the IOException message
                // as the listener's error.
                trackUploadEvent("上传腾讯云"
                        ,false
                        , "上传失败 "+e.getMessage()
                        , ""+request.getUri()
                        , NetworkUtil.getNetInfo(TuHuUpload.getContext())
                        , getFileType()
                        , fileSize
                        , ""
                        , fileLength+"");
                // Code "0" and an empty request id mark that no server response exists for this
                // record.
                trackUploadEvent("", request.getUri(),"上传失败 "+e.getMessage(),"0");

                ZiyaLog.writeError(TAG, e.getMessage(), 4);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //处理返回结果
                parseUploadResponse(request.getUri(),response, listener);
            }
        });
    }


    /**
     * 上传图片
     */
    private Response uploadFile(String uri, String imgPath, String fileKey, Map<String, String> headers, Map<String, String> formParams, ProgressListener listener, Callback callback) {
        // Builds a multipart/form-data body with every form field first and the file part last;
        // with a non-null callback the returned Response is always null.
        Response response = null;
        // The file is read when OkHttp writes the body, not here, so a file deleted meanwhile
        // fails inside the upload call.
        RequestBody fileBoday = RequestBody.create(MultipartBody.FORM, new File(imgPath));
        //包装完成进行上传
        fileBoday = new ProgresslRequestBody(fileBoday, listener);
        // Form fields come from a HashMap, so their order in the body follows the map's iteration
        // order.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> params : formParams.entrySet()) {
            String key = params.getKey();
            String value = params.getValue();
            builder.addFormDataPart(key, value).setType(MultipartBody.FORM);

        }
        // The file part is named by the fileKey from the authorization response and carries the
        // local file name as its filename.
        builder.addFormDataPart(fileKey, new File(imgPath).getName(), fileBoday);
        MultipartBody body = builder.build();
        response = postExecute(uri, headers, body, callback);
        return response;
    }

    /**
     * Sends a POST with the given body, asynchronously when a callback is passed and synchronously
     * otherwise.
     */
    private Response postExecute(String uri, Map<String, String> headers, RequestBody body, Callback callback) {

        Response response = null;

        Request.Builder request = new Request.Builder().url(uri).post(body);

        if (headers != null) {
            // Headers.of replaces any headers already on the builder and rejects null names or
            // values.
            request.headers(Headers.of(headers));
        }

        // Reuses the client that ThHttp exposes instead of creating a client per upload.
        OkHttpClient httpClient = ThHttp.getOkHttpClient();
        Call call = httpClient.newCall(request.build());
        if (callback != null) {
            // enqueue returns at once; the result arrives only through the callback, and response
            // stays null.
            call.enqueue(callback);
        } else {
            try {
                // Synchronous path: an IOException is printed and the method returns null.
                response = call.execute();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
        return response;
    }


    @Override
    public void getReportUploadResult(UploadResultRequest request, NetWorkListener<UploadResultResponse, String> listener) {


        // Converts the step-two result into the report model the result endpoint takes.
        ReportUploadResultModel reportUploadResultModel = new ReportUploadResultModel();
        // Each header becomes its own one-entry JSON object; for example Content-Type: image/jpeg
        // becomes {"Content-Type":"image/jpeg"}.
        List<com.alibaba.fastjson.JSONObject> jsonObjectList = new ArrayList<>();
        // With no postData, body, type and statusCode stay unset and headers is sent as an empty
        // list.
        if (request.getPostData() != null) {
            PostData postData = request.getPostData();

            if (postData.getHeaders() != null) {
                for (KeyValueModel headerMap : postData.getHeaders()) {
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put(headerMap.getKey(), headerMap.getValue());
                    jsonObjectList.add(jsonObject);
                }
            }
            if (postData.getBody() != null) {
                reportUploadResultModel.setBody(postData.getBody());
            }
            reportUploadResultModel.setType(postData.getType());

            reportUploadResultModel.setStatusCode(postData.getStatusCode());
        }




        reportUploadResultModel.setHeaders(jsonObjectList);
        if (CheckNull.checkNotNull(request.getApiVersion())) {
            reportUploadResultModel.setApiVersion(request.getApiVersion());
        }

        // Fallback body if serialization throws below, so the request is still sent with an empty
        // object.
        String bodyString = "{}";
        try {
            // Round-trips through a JSONObject, then serializes with circular-reference detection
            // off so repeated objects are written in full rather than as references.
            com.alibaba.fastjson.JSONObject jsonObject =JSON.parseObject(JSON.toJSONString(reportUploadResultModel));

            bodyString = JSON.toJSONString(jsonObject,SerializerFeature.DisableCircularReferenceDetect);

            ZiyaLog.writeInfo(TAG, "requestUrl:" + UploadConfig.resultUrl + " headers:" + null + "  params:" + bodyString, 4);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Start of step three, taken after the body is built.
        uploadThirdStartTime=getCurrentMillis();
        ThHttpHeaders headers = new ThHttpHeaders();
        headers.put(getAdditionalHeaders());

        ThHttp
                .post(UploadConfig.resultUrl)
                .upJson(bodyString)
                .needResponseHeader(true)
                .headers(headers)
                .execute(new ThCallBack<String>() {
                    String responseRequestId;

                    @Override
                    public void onError(ThApiException e) {
                        // All error handling, including tracking and logging, sits inside this
                        // null check.
                        if (listener != null) {

                            String errorCode = "";
                            String errorMessage = e != null?e.getMessage():"";
                            if (errorMessage == null) {
                                errorMessage = "errorMessage为空";
                            }
                            listener.failed(errorMessage);
                            LogUtil.i("onError response = " + errorMessage);

                            trackUploadEvent("获取图片地址"
                                    , false
                                    , "上传失败 " + errorMessage
                                    , UploadConfig.resultUrl
                                    , NetworkUtil.getNetInfo(TuHuUpload.getContext())
                                    , getFileType()
                                    , fileSize
                                    , ""
                                    , fileLength+"");
                            trackUploadEvent(responseRequestId, UploadConfig.resultUrl, errorMessage, e != null? e.getCode()+"" :errorCode);
                            ZiyaLog.writeError(TAG, errorMessage, 4);
                        }
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            ZiyaLog.writeInfo(TAG, (UploadConfig.resultUrl + "  requestId：" + responseRequestId + " onSuccess：" + s), 4);
                            com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(s);
                            String code = jsonObject.getString("code");
                            String data = jsonObject.getString("data");
                            // Same rule as in step one: only code "10000" with non-empty data is
                            // success, and data is parsed into UploadResultResponse.
                            if ("10000".equals(code) && !TextUtils.isEmpty(data)) {
                                long uploadThirdEndTime=getCurrentMillis();
                                if (listener != null) {
                                    listener.success(JSON.parseObject(data,UploadResultResponse.class));
                                }
                                Map<String,Object> returnMap = new HashMap<String, Object>();
                                // duration covers this step and durationAll the whole upload; with
                                // step one at 1000, this step at 5000 and the end at 5300, they
                                // are 300 and 4300.
                                returnMap.put("duration",(uploadThirdEndTime-uploadThirdStartTime));
                                returnMap.put("durationAll",(uploadThirdEndTime-uploadFirstStartTime));
                                trackUploadEvent("获取图片地址"
                                        , true
                                        , "上传成功 "+data
                                        , UploadConfig.resultUrl
                                        , NetworkUtil.getNetInfo(TuHuUpload.getContext())
                                        , getFileType()
                                        , fileSize
                                        , ""
                                        , fileLength+""
                                        ,returnMap);
                                trackUploadEvent(responseRequestId, UploadConfig.resultUrl, "", code);
                            }
                            else {
                                // The envelope message, possibly null, goes to the listener and to
                                // both records.
                                String message = jsonObject.getString("message");
                                listener.failed(message);
                                trackUploadEvent("获取图片地址"
                                        ,false
                                        , "上传失败 "+ code + ", "+message
                                        , UploadConfig.resultUrl
                                        , NetworkUtil.getNetInfo(TuHuUpload.getContext())
                                        , getFileType()
                                        , fileSize
                                        , ""
                                        ,fileSize);
                                trackUploadEvent(responseRequestId, UploadConfig.resultUrl, message, code);
                            }

                            // Logged on both branches; an exception earlier in the try skips this
                            // line.
                            LogUtil.i("onSuccess response = " + s);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.failed(e.getMessage());
                            }
                        }

                    }

                    @Override
                    public void onResponseHeader(Headers headers) {
                        try {
                            super.onResponseHeader(headers);
                            if (headers != null) {
                                // Same request-id capture as step one, so the usability record can
                                // be matched to the server request.
                                responseRequestId = headers.get("requestid");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }


                });


    }

    /**
     * Must be called before getUploadAuthorization, because the directory, type and tracking
     * labels all read this config.
     */
    @Override
    public void setConfig(UploadConfig config) {
        this.config = config;
    }

    /**
     * Built anew on each call, so token constants are read when a request is made; qplUserId is
     * added only when a user is present.
     */
    private HashMap<String, String> getAdditionalHeaders() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("auth.token", Constants.MALL_Token);
        map.put("Authorization", Constants.MALL_Token);
        map.put("AuthorizationV2", Constants.TOKEN_V2);

        if(LesvinAppApplication.getUsers()!=null){
            map.put("qplUserId",LesvinAppApplication.getUsers().getUID() );
        }
        return map;
    }

    /**
     * Builds the step-one body from imgPath, so imgPath must already be set; the MD5 step reads
     * the whole file.
     */
    private com.alibaba.fastjson.JSONObject getValraLioFirstRequestJson() throws Exception {

        File file = new File(imgPath);

        com.alibaba.fastjson.JSONObject paramsJsonObject = new com.alibaba.fastjson.JSONObject();
        // Without a config, a fixed directory and the IMG type are used.
        if (config != null) {
            paramsJsonObject.put("directoryName", getDirPath(config.uploadBizType));
        } else {
            paramsJsonObject.put("directoryName", "tuhu/merchant/photo");
        }

        paramsJsonObject.put("supportHeaders", true);

        // Keeps the leading dot: "photo.jpg" gives ".jpg" and "a.b.png" gives ".png"; a name with
        // no dot makes lastIndexOf return -1 and substring throw.
        paramsJsonObject.put("extensions", file.getName().substring(file.getName().lastIndexOf(".")));

        // Negative sizes are sent as 0; BitmapFactory reports -1 when the file is not a decodable
        // image.
        int[] wh = getImageWidthHeight(imgPath);
        paramsJsonObject.put("height", wh[1]>0?wh[1]:0);
        paramsJsonObject.put("width", wh[0]>0?wh[0]:0);

        if (config != null) {
            paramsJsonObject.put("type", config.type.getType());
        } else {
            paramsJsonObject.put("type", UploadConfig.Type.IMG.getType());
        }

        paramsJsonObject.put("md5", MD5.fileToMd5(imgPath));

        return paramsJsonObject;
    }


    /**
     * 切分的业务
     */
    private String getDirPath(UploadConfig.UploadBizType uploadBizType) {
        // Called only with a non-null config, since the first check reads config.customDirPath; a
        // non-empty custom path wins over every business type.
        String defaultDirPath = "/md/tuhu_shop/images/default/";
        String path = "";
        if (!TextUtils.isEmpty(config.customDirPath)) {
            return config.customDirPath;
        }

        // A null business type falls back to the default images directory.
        if (CheckNull.checkNull(uploadBizType)) {

            return defaultDirPath;
        }

        // Most cases join the media-type prefix from getPath with the enum name; for example, type
        // VIDEO with shopimage gives the videos prefix followed by "shopimage/".
        switch (uploadBizType) {
            //资质
            case certificates:
                path = getPath() + UploadConfig.UploadBizType.certificates.toString() + "/";
                break;
            // APPPublish and shopinfoimage use fixed paths that ignore the media type.
            case APPPublish:
                path = "/yewu/Shop/tuhuDianMianApp/";
                break;
            case shopimage:
                path = getPath() + UploadConfig.UploadBizType.shopimage.toString() + "/";
                break;
            case shoporder:
                path = getPath() + UploadConfig.UploadBizType.shoporder.toString() + "/";
                break;
            case shopfeedback:
                path = getPath() + UploadConfig.UploadBizType.shopfeedback.toString() + "/";
                break;
            case shopinfoimage:
                path = "/Images/Marketing/Shops/";
                break;
            case shoporderback:
                path = getPath() + UploadConfig.UploadBizType.shoporderback.toString() + "/";
                break;
            case Custom:
                path = defaultDirPath;
                if (!TextUtils.isEmpty(config.customDirPath)) {
                    path = config.customDirPath;
                }
                break;
            default:
                path = defaultDirPath;
                break;

        }
        return path;
    }

    /**
     * Chooses the root by config.type: VIDEO, AUDIO and FILE get their own roots, while IMG,
     * PRIVATE, any other type and a null config keep the images root.
     */
    private String getPath() {

        String defaultDirPath = "/md/tuhu_shop/images/";

        if (config == null) {
            return defaultDirPath;
        }

        switch (config.type) {
            case VIDEO:
                defaultDirPath = "/md/tuhu_shop/videos/";
                break;
            case AUDIO:
                defaultDirPath = "/md/tuhu_shop/audios/";
                break;
            case FILE:
                defaultDirPath = "/md/tuhu_shop/files/";
                break;
        }
        return defaultDirPath;
    }

    /**
     * inJustDecodeBounds reads only the image header, so no pixels are allocated; returns {width,
     * height}, or -1 values when decoding fails.
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        return new int[]{options.outWidth, options.outHeight};
    }


    /**
     * Sends one "uploadEvent" record with the nine fixed fields; any exception is printed and
     * dropped, so tracking cannot break the upload flow.
     */
    public void trackUploadEvent(
            String uploadStep
            , boolean uploadStatus
            , String uploadResult
            , String requestPath
            , String network
            , String fileType
            , String fileSize
            , String businessType
            , String fileSizeByte) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uploadStep",uploadStep);
            jsonObject.put("uploadStatus",uploadStatus);
            jsonObject.put("uploadResult",uploadResult);
            jsonObject.put("requestPath",requestPath);
            jsonObject.put("network",network);
            jsonObject.put("fileType",fileType);
            jsonObject.put("fileSize",fileSize);
            jsonObject.put("businessType",businessType);
            jsonObject.put("fileSizeByte",fileSizeByte);

            THServiceManager.get(IUploadService.class).trackUploadEvent("uploadEvent",jsonObject );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Same record as the public overload, plus each map entry; extra entries are written after the
     * fixed keys, so an entry with the same name replaces the fixed value.
     */
    private void trackUploadEvent(
            String uploadStep
            , boolean uploadStatus
            , String uploadResult
            , String requestPath
            , String network
            , String fileType
            , String fileSize
            , String businessType
            , String fileSizeByte
            ,Map<String,Object> map) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uploadStep",uploadStep);
            jsonObject.put("uploadStatus",uploadStatus);
            jsonObject.put("uploadResult",uploadResult);
            jsonObject.put("requestPath",requestPath);
            jsonObject.put("network",network);
            jsonObject.put("fileType",fileType);
            jsonObject.put("fileSize",fileSize);
            jsonObject.put("businessType",businessType);
            jsonObject.put("fileSizeByte",fileSizeByte);
            if(CheckNull.checkNotNull(map)){
                for (Map.Entry<String, Object> stringStringEntry : map.entrySet()) {
                    jsonObject.put(stringStringEntry.getKey(), stringStringEntry.getValue());
                }
            }
            THServiceManager.get(IUploadService.class).trackUploadEvent("uploadEvent",jsonObject );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Sends the "usability" record used by every step; a null requestId or message is stored as
     * given, and exceptions are dropped.
     */
    public void trackUploadEvent(
             String requestId
            , String requestUrl
            , String responseInfo
            ,String responseCode) {
        try {
            JSONObject jsonObjectMap = new JSONObject();
            jsonObjectMap.put("requestId",requestId);
            jsonObjectMap.put("requestUrl",requestUrl);
            jsonObjectMap.put("responseInfo",responseInfo);
            jsonObjectMap.put("responseCode",responseCode);
            THServiceManager.get(IUploadService.class).trackUploadResult("usability", jsonObjectMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Runs on OkHttp's callback thread for every HTTP response, whatever its status code; the code
     * is passed on in postData for step three.
     */
    private void parseUploadResponse(String url,Response response, NetWorkListener<UploadResultRequest, String> listener) {
        try {

            UploadResultRequest uploadResultRequest = new UploadResultRequest();
            // The risk-control number is copied only when the config carries a custom model with a
            // non-null value.
            if(config!=null&&config.uploadCustomModel!=null){
                String riskControlNo = config.uploadCustomModel.getRiskControlNo();

                if(CheckNull.checkNotNull(riskControlNo)){
                    uploadResultRequest.setRiskControlNo(riskControlNo);
                }
            }

            uploadResultRequest.setApiVersion(TuHuUpload.getAPIVersion());
            uploadResultRequest.setChannel(TuHuUpload.getChannel());

            PostData postData = new PostData();

            // body().string() reads the whole body and closes it, so the body can be read only
            // once; an IOException here goes to the catch below.
            postData.setBody(response.body().string());
            Set<String> headerSet = response.headers().names();

            // OkHttp's Headers.get returns the last value for a repeated name, so each header name
            // carries one value.
            ArrayList<KeyValueModel> keyValueModelList = new ArrayList<>(headerSet.size());
            for (String key : headerSet) {
                KeyValueModel keyValueModel = new KeyValueModel();
                keyValueModel.setKey(key);
                keyValueModel.setValue(response.headers().get(key));
                keyValueModelList.add(keyValueModel);
            }
            postData.setHeaders(keyValueModelList);
            postData.setStatusCode(response.code());
            // Reads config.type without a null check, so this step needs setConfig to have been
            // called.
            postData.setType(config.type.getType());

            uploadResultRequest.setPostData(postData);
            // Logging runs in its own try, so a serialization error here does not stop the success
            // report.
            try {
                Log.i(TAG, "上报子牙");
                String uploadResultRequestString = com.alibaba.fastjson.JSONObject.toJSONString(uploadResultRequest);
                String responseMessage = ("上传成功：onSuccess：" + uploadResultRequestString);
                ZiyaLog.writeInfo(TAG, (url + " " + responseMessage), 4);
            }catch (Exception e){
                Log.i(TAG, "解析异常");
                e.printStackTrace();
            }

            // End time is taken before listener.success, as in the other steps.
            long uploadSecondEndTime = getCurrentMillis();
            listener.success(uploadResultRequest);
            Map<String,Object> returnMap = new HashMap<String,Object>();
            returnMap.put("duration",uploadSecondEndTime-uploadSecondStartTime);
            trackUploadEvent("上传腾讯云"
                    , true
                    , "上传成功 "+response.toString()
                    , ""+url
                    , NetworkUtil.getNetInfo(TuHuUpload.getContext())
                    , getFileType()
                    , fileSize
                    , ""
                    , fileLength+""
                    ,returnMap);
        } catch (IOException e) {
            // Only an IOException from reading the body lands here; it is reported with a fixed
            // message plus both tracking records.
            e.printStackTrace();
            listener.failed("json解析异常");
            trackUploadEvent("上传腾讯云"
                    ,false
                    , "上传失败 解析失败:"+e.getMessage()
                    , ""+url
                    , NetworkUtil.getNetInfo(TuHuUpload.getContext())
                    , getFileType()
                    , fileSize
                    , ""
                    ,fileLength +"");
            trackUploadEvent("", url, "上传失败 解析失败:"+e.getMessage(),"0");
        }
    }


    /**
     * 上传信息埋点
     */
    private String getFileType() {
        // Maps config.type to the label sent as fileType in uploadEvent; any type not listed gives
        // "".
        String fileType = "";
        switch (config.type) {
            case VIDEO:
                fileType = "视频";
                break;
            case IMG:
                fileType = "图片";
                break;
            case AUDIO:
                fileType = "音频";
                break;
            case FILE:
                fileType = "文件";
                break;
            case PRIVATE:
                fileType = "私有上传";
                break;
            default:
                fileType = "";
                break;
        }

        return fileType;
    }

    /**
     * Used only for logging the form; a null map gives "{}", and an error stops copying but still
     * returns the entries added so far.
     */
    private String mapToJSONString(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            try {
                for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
                    jsonObject.put(stringStringEntry.getKey(), stringStringEntry.getValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * Wall-clock millis; each duration is the difference of two of these, so a change to the
     * device clock between them skews it.
     */
    private long getCurrentMillis() {

        return System.currentTimeMillis();
    }



}
