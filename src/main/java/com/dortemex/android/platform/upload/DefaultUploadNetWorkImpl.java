/*
 * Uploads one local file in three network steps and reports every step to the upload service's
 * tracking. getUploadAuthorization measures the file, posts its metadata to the authorization URL
 * and hands the parsed AuthorizationResponse to its listener. uploadImage sends the file to the
 * URI, form fields and headers from that response, and wraps the raw reply in an
 * UploadResultRequest. getReportUploadResult posts that request to the result URL and yields an
 * UploadResultResponse. Path, size and start times are fields set by step one and read later, so
 * the steps must run in that order on one instance.
 */
package com.dortemex.android.platform.upload;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.http.callback.ThCallBack;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.http.request.ThPostRequest;
import com.dortemex.android.lib.logbest.ZiyaLog;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.NetworkUtil;
import com.dortemex.android.lib.util.algorithm.MD5;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.listener.NetWorkListener;
import com.dortemex.android.platform.upload.listener.SingleUploadProgressListener;
import com.dortemex.android.platform.upload.model.AuthorizationResponse;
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
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one upload sequence at a time; a new call to getUploadAuthorization
 * overwrites imgPath, the size fields and the timers.
 */
public class DefaultUploadNetWorkImpl implements UploadNetWork<AuthorizationResponse, UploadResultRequest, UploadResultResponse> {
    private static final String TAG = "platform_upload";
    /**
     * Set through setConfig and may be null; getFirstRequestJson and getPath substitute fixed
     * defaults when it is.
     */
    private UploadConfig config;

    private String imgPath;
    /**
     * Byte count from File.length, which is 0 for a missing file as well as an empty one. fileSize
     * is its readable form from FileUtils.formatFileSize, and both go into every step's tracking
     * event.
     */
    private long fileLength;
    private String fileSize = "";

    /**
     * Start timestamps in milliseconds. Step one's start is reused by step three for durationAll:
     * a first start of 1000, a third start of 1800 and a third end of 2100 give duration 300 and
     * durationAll 1100.
     */
    private long uploadFirstStartTime; // 第一步耗时记录
    private long uploadSecondStartTime; // 第二步耗时记录
    private long uploadThirdStartTime; // 第三步耗时记录

    /**
     * Step one. Records the start time and file details, rejects a zero-length file before any
     * network call, then posts the JSON from getFirstRequestJson to UploadConfig.authorizationUrl.
     * The listener gets either the parsed AuthorizationResponse or a failure message. Any
     * exception while building or sending the request, such as a file name with no dot, reaches
     * listener.failed through the outer catch.
     */
    @Override
    public void getUploadAuthorization(String imgPath,
                                       NetWorkListener<AuthorizationResponse, String> listener) {
        uploadFirstStartTime = getCurrentMillis();
        this.imgPath = imgPath;
        try {
            // File.length does not throw for a missing file; it returns 0, which the check below
            // then rejects.
            this.fileLength = new File(this.imgPath).length();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.fileSize = FileUtils.formatFileSize(fileLength);
        // Missing and empty files both land here. The listener is failed and a separate
        // fileException result is tracked, but no authorization-step event is sent.
        if (fileLength == 0) {
            listener.failed("资源大小为0");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("fileException", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            THServiceManager.get(IUploadService.class).trackUploadResult("fileException", jsonObject);

            return;
        }

        try {
            // DisableCircularReferenceDetect stops fastjson from writing $ref markers for repeated
            // objects, so each value is serialized in place.
            String text = JSON.toJSONString(getFirstRequestJson(), SerializerFeature.DisableCircularReferenceDetect);
            ZiyaLog.writeInfo(TAG, "requestUrl:" + UploadConfig.authorizationUrl + " headers:" + null + "  params:" + text + " imgPath:" + imgPath + " fileLength:" + fileLength, 4);
            // Asks for the response headers so that onResponseHeader can capture the server's
            // requestid for the usability event.
            ThPostRequest sRq = ThHttp.post(UploadConfig.authorizationUrl)
                    .needResponseHeader(true)
                    .upJson(text);
            sRq.execute(new ThCallBack<String>() {
                // Filled from the requestid header. If no headers were captured before the result
                // callback, null is tracked as the request id.
                private String responseRequestId;

                @Override
                public void onStart() {

                }

                @Override
                public void onError(ThApiException exception) {
                    // Falls back to a fixed placeholder when either the exception or its message
                    // is null, so listener.failed and the tracking events get a non-null text.
                    String errorMessage = "";
                    if (exception != null) {
                        errorMessage = exception.getMessage();
                    }
                    if (errorMessage == null) {
                        errorMessage = "errorMessage为空";
                    }
                    listener.failed(errorMessage);
                    // Each outcome emits two events. One is a step event with network, file type
                    // and size. The other is a usability event keyed by request id, carrying the
                    // error text and the exception code, or an empty code when the exception is
                    // null.
                    trackUploadEvent("获取授权", false, "上传失败 " + errorMessage, UploadConfig.authorizationUrl, NetworkUtil.getNetInfo(TuHuUpload.getContext()), getFileType(), fileSize, "", fileLength + "");
                    trackUploadEvent(responseRequestId, UploadConfig.authorizationUrl,
                            errorMessage, exception != null ? exception.getCode() + "" : "");
                    ZiyaLog.writeError(TAG, errorMessage, 4);

                }

                @Override
                public void onCompleted() {
                }


                @Override
                public void onSuccess(String s) {
                    try {
                        ZiyaLog.writeInfo(TAG, UploadConfig.authorizationUrl + "  requestId：" + responseRequestId + " onSuccess：" + s, 4);
                        com.alibaba.fastjson.JSONObject jb = com.alibaba.fastjson.JSONObject.parseObject(s);
                        String code = jb.getString("code");
                        String data = jb.getString("data");
                        // Success needs both code "10000" and a non-empty data string. Any other
                        // code, or that code with empty data, goes to the failure branch with the
                        // server's message.
                        if ("10000".equals(code) && !TextUtils.isEmpty(data)) {
                            AuthorizationResponse authorizationResponseModel = JSON.parseObject(data, AuthorizationResponse.class);
                            // The end time is taken before the listener runs, so the tracked
                            // duration covers the request and not the listener's own work.
                            long uploadFirstEndTime = getCurrentMillis();
                            if (null != listener)
                                listener.success(authorizationResponseModel);
                            Map<String, Object> extra = new HashMap<>();
                            extra.put("duration", uploadFirstEndTime - uploadFirstStartTime);
                            // The extra map adds a millisecond duration key to the step event; a
                            // start of 5000 and an end of 5420 give 420.
                            trackUploadEvent("获取授权", true, "上传成功 " + JSON.toJSONString(data), UploadConfig.authorizationUrl, NetworkUtil.getNetInfo(TuHuUpload.getContext()), getFileType(), fileSize, "", fileLength + "", extra);
                            trackUploadEvent(responseRequestId, UploadConfig.authorizationUrl,
                                    "", code);
                        } else {
                            String message = jb.getString("message");
                            if (null != listener)
                                listener.failed(message);
                            trackUploadEvent("获取授权", false, "上传失败 " + code + "，" + message, UploadConfig.authorizationUrl, NetworkUtil.getNetInfo(TuHuUpload.getContext()), getFileType(), fileSize, "", fileLength + "");
                            trackUploadEvent(responseRequestId, UploadConfig.authorizationUrl,
                                    message, code);
                        }
                    } catch (Exception e) {
                        // Parse errors, or an exception thrown by the listener itself, end here.
                        // Only the listener is told, and no tracking event is sent.
                        e.printStackTrace();
                        if (null != listener)
                            listener.failed(e.getMessage());
                    }

                }

                @Override
                public void onResponseHeader(Headers headers) {
                    super.onResponseHeader(headers);
                    try {
                        if (headers != null) {
                            // OkHttp's Headers.get matches the name case-insensitively and returns
                            // the last value if the header repeats.
                            responseRequestId = headers.get("requestid");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            listener.failed(e.getMessage());
        }
    }

    /**
     * Step two, which needs the authorization from step one; a null model or an empty URI fails
     * the listener at once. Otherwise it turns the form and header lists into maps and uploads
     * imgPath under the given file key through UploadNetWorkImpl, forwarding byte progress. Any
     * HTTP reply is handed to parseUploadResponse to build the step-three request, and only
     * transport failures reach onFailure.
     */
    @Override
    public void uploadImage(AuthorizationResponse authorizationResponseModel,
                            NetWorkListener<UploadResultRequest, String> listener, SingleUploadProgressListener singleUploadProgressListener) {
        if (CheckNull.checkNull(authorizationResponseModel)) {
            listener.failed("上传在第二步失败");
            trackUploadEvent("上传腾讯云", false, "上传失败 授权请求未获取成功", "", NetworkUtil.getNetInfo(TuHuUpload.getContext()), getFileType(), fileSize, "", fileLength + "");
            trackUploadEvent("", "上传腾讯云", "上传失败 授权请求未获取成功", "0");
            return;
        }
        uploadSecondStartTime = getCurrentMillis();
        List<KeyValueModel> paramList = authorizationResponseModel.getForm();
        List<KeyValueModel> headerList = authorizationResponseModel.getHeaders();


        // The lists become maps keyed by name, so if a key repeats, the later entry's value wins.
        // Null lists leave the maps empty.
        Map<String, String> paramMap = new HashMap<>();
        Map<String, String> headerMap = new HashMap<>();
        if (paramList != null) {
            for (KeyValueModel model : paramList) {
                paramMap.put(model.getKey(), model.getValue());
            }
        }
        if (headerList != null) {
            for (KeyValueModel model : headerList) {
                headerMap.put(model.getKey(), model.getValue());
            }
        }
        // The URI is checked after the maps are built. A null or empty URI fails with the same
        // listener message as a null model, but its tracked description ends in 2.
        if (TextUtils.isEmpty(authorizationResponseModel.getUri())) {
            listener.failed("上传在第二步失败");
            trackUploadEvent("上传腾讯云", false, "上传失败 授权请求未获取成功2", "", NetworkUtil.getNetInfo(TuHuUpload.getContext()), getFileType(), fileSize, "", fileLength + "");
            trackUploadEvent("", "上传腾讯云", "上传失败 授权请求未获取成功", "0");
            return;
        }
        UploadNetWorkImpl uploadNetWorkImpl = new UploadNetWorkImpl();
        // The upload URI is passed to the upload service only when a config is set and its
        // isRefreshToken is false.
        if (CheckNull.checkNotNull(this.config) && !this.config.isRefreshToken) {
            THServiceManager.get(IUploadService.class).setRequestUrl(authorizationResponseModel.getUri());
        }
        ZiyaLog.writeInfo(TAG, "requestUrl:" + authorizationResponseModel.getUri() + " headers:" + mapToJSONString(headerMap) + " params:" + mapToJSONString(paramMap) + " fileKey:" + authorizationResponseModel.getFileKey() + " imgPath:" + imgPath + " fileLength:" + fileLength, 4);
        // The progress adapter drops the done flag and forwards only bytes written and total
        // length.
        uploadNetWorkImpl.uploadFile(authorizationResponseModel.getUri(), imgPath, authorizationResponseModel.getFileKey(), headerMap, paramMap, (bytesWritten, contentLength, done) -> singleUploadProgressListener.progress(bytesWritten, contentLength), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.failed(e.getMessage());
                trackUploadEvent("上传腾讯云", false, "上传失败 " + e.getMessage(), authorizationResponseModel.getUri() + "", NetworkUtil.getNetInfo(TuHuUpload.getContext()), getFileType(), fileSize, "", fileLength + "");
                trackUploadEvent("", authorizationResponseModel.getUri(), "上传失败 " + e.getMessage(), "0");
                ZiyaLog.writeError(TAG, e.getMessage(), 4);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every HTTP status, error codes included, is handled as a finished upload here;
                // the status code travels to step three inside postData.
                parseUploadResponse(authorizationResponseModel.getUri(), response, listener);
            }
        });
    }


    /**
     * Step three. Serializes the UploadResultRequest from step two and posts it to
     * UploadConfig.resultUrl. When the reply has code "10000" and non-empty data, the data is
     * parsed into an UploadResultResponse for the listener. Along with the step duration it tracks
     * durationAll, measured from step one's start.
     */
    @Override
    public void getReportUploadResult(UploadResultRequest uploadResultRequest,
                                      NetWorkListener<UploadResultResponse, String> listener) {
        String text = "{}";
        try {
            // Round-trips through a fastjson object so the final string is written with
            // DisableCircularReferenceDetect. If serialization throws, text stays "{}" and that
            // empty object is still posted.
            text = JSON.toJSONString(JSON.parseObject(JSON.toJSONString(uploadResultRequest)), SerializerFeature.DisableCircularReferenceDetect);
            ZiyaLog.writeInfo(TAG, "requestUrl:" + UploadConfig.resultUrl + " headers:" + null + "  params:" + text, 4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The timer starts after serialization, so duration covers only the network request.
        uploadThirdStartTime = getCurrentMillis();
        ThPostRequest sRq = ThHttp.post(UploadConfig.resultUrl)
                .upJson(text).needResponseHeader(true);
        sRq.execute(new ThCallBack<String>() {
            private String responseRequestId;

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ThApiException exception) {
                // With a null listener this handler does nothing, and tracking is skipped too.
                if (null != listener) {
                    String errorMessage = "";
                    if (exception != null) {
                        errorMessage = exception.getMessage();
                    }
                    if (errorMessage == null) {
                        errorMessage = "errorMessage为空";
                    }
                    listener.failed(errorMessage);
                    LogUtil.i("onError response = " + errorMessage);

                    trackUploadEvent("获取图片地址", false, "上传失败 " + errorMessage, UploadConfig.resultUrl, NetworkUtil.getNetInfo(TuHuUpload.getContext()), getFileType(), fileSize, "", fileLength + "");
                    trackUploadEvent(responseRequestId, UploadConfig.resultUrl,
                            errorMessage, exception != null ? exception.getCode() + "" : "");
                    ZiyaLog.writeError(TAG, errorMessage, 4);
                }
            }

            @Override
            public void onCompleted() {
            }


            @Override
            public void onSuccess(String s) {
                try {
                    ZiyaLog.writeInfo(TAG, UploadConfig.resultUrl + "  requestId：" + responseRequestId + " onSuccess：" + s, 4);
                    com.alibaba.fastjson.JSONObject jb = com.alibaba.fastjson.JSONObject.parseObject(s);
                    String code = jb.getString("code");
                    String data = jb.getString("data");
                    if ("10000".equals(code) && !TextUtils.isEmpty(data)) {
                        long uploadThirdEndTime = getCurrentMillis();
                        if (null != listener) {
                            listener.success(JSON.parseObject(data, UploadResultResponse.class));
                        }
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("duration", uploadThirdEndTime - uploadThirdStartTime);
                        // With a first start of 1000 and a third end of 4200, durationAll is 3200.
                        // That span covers authorization, upload and report, including any wait
                        // between them.
                        extra.put("durationAll", uploadThirdEndTime - uploadFirstStartTime);
                        trackUploadEvent("获取图片地址", true, "上传成功 " + data, UploadConfig.resultUrl, NetworkUtil.getNetInfo(TuHuUpload.getContext()), getFileType(), fileSize, "", fileLength + "", extra);
                        trackUploadEvent(responseRequestId, UploadConfig.resultUrl,
                                "", code);
                    } else {
                        String message = jb.getString("message");
                        listener.failed(message);
                        trackUploadEvent("获取图片地址", false, "上传失败 " + code + ", " + message, UploadConfig.resultUrl, NetworkUtil.getNetInfo(TuHuUpload.getContext()), getFileType(), fileSize, "", fileLength + "");
                        trackUploadEvent(responseRequestId, UploadConfig.resultUrl,
                                message, code);
                    }
                    // Logged after either branch, for every response that parsed.
                    LogUtil.i("onSuccess response = " + s);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != listener) {
                        listener.failed(e.getMessage());
                    }
                }
            }

            @Override
            public void onResponseHeader(Headers headers) {
                try {
                    // Capturing the id is wrapped in try so a header problem cannot stop the
                    // request's result callbacks.
                    super.onResponseHeader(headers);
                    if (headers != null) {
                        responseRequestId = headers.get("requestid");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must be set before getUploadAuthorization, because the directory, type and risk-control
     * number of the first request are read from this config at that point.
     */
    @Override
    public void setConfig(UploadConfig config) {
        this.config = config;
    }

    /**
     * Builds the authorization body. The top level holds apiVersion, channel and an optional
     * riskControlNo; the nested postData holds dirPath, supportHeaders, extensions, height, width,
     * type and md5. Without a config the directory is a fixed default and the type is IMG.
     * Exceptions propagate to getUploadAuthorization, which fails the listener.
     */
    private com.alibaba.fastjson.JSONObject getFirstRequestJson() throws Exception {
        File file = new File(imgPath);
        com.alibaba.fastjson.JSONObject topJson = new com.alibaba.fastjson.JSONObject();
        topJson.put("apiVersion", TuHuUpload.getAPIVersion());
        topJson.put("channel", TuHuUpload.getChannel());
        com.alibaba.fastjson.JSONObject postDataJson = new com.alibaba.fastjson.JSONObject();

        if (null != this.config) {
            postDataJson.put("dirPath", getDirPath(this.config.uploadBizType));
            if (null != this.config.uploadCustomModel) {
                String riskControlNo = this.config.uploadCustomModel.getRiskControlNo();
                if (CheckNull.checkNotNull(riskControlNo)) {
                    topJson.put("riskControlNo", riskControlNo);
                }
            }
        } else {
            postDataJson.put("dirPath", "tuhu/merchant/photo");
        }
        postDataJson.put("supportHeaders", true);
        // The extension keeps its dot: "photo.jpg" gives ".jpg" and "a.b.png" gives ".png". A name
        // with no dot makes lastIndexOf return -1, so substring throws.
        postDataJson.put("extensions", file.getName().substring(file.getName().lastIndexOf(".")));
        int[] imgWidthHeight = getImageWidthHeight(imgPath);
        // Index 0 is width and index 1 is height. Negative sizes, reported when the file cannot be
        // decoded as an image, are sent as 0.
        postDataJson.put("height", imgWidthHeight[1] > 0 ? imgWidthHeight[1] : 0);
        postDataJson.put("width", imgWidthHeight[0] > 0 ? imgWidthHeight[0] : 0);

        if (null != this.config) {
            postDataJson.put("type", this.config.type.getType());
        } else {
            postDataJson.put("type", UploadConfig.Type.IMG.getType());
        }
        postDataJson.put("md5", MD5.fileToMd5(imgPath));
        topJson.put("postData", postDataJson);
        return topJson;
    }

    /**
     * Picks the storage directory for the first request. A non-empty config.customDirPath
     * overrides everything, and a null type gives the default path. Most types append their name
     * and a slash to the media-type root from getPath, while shopinfoimage and APPPublish use
     * fixed paths whatever the media type. The config must be non-null; the only caller checks
     * this.
     */
    private String getDirPath(UploadConfig.UploadBizType type) {
        String dirPath = "/md/tuhu_shop/images/default/";
        //如果用户自定义了访问路径的话就以用户自定义的为准，dirPath直接等于客户自定义路径
        if (!TextUtils.isEmpty(this.config.customDirPath)) {
            return this.config.customDirPath;
        }
        if (CheckNull.checkNull(type)) {
            return dirPath;
        }
        // Constants not listed here keep the default path set above.
        switch (type) {
            case certificates:
                // With config.type VIDEO and a toString that gives the constant name, this yields
                // "/md/tuhu_shop/videos/certificates/".
                dirPath = getPath() + UploadConfig.UploadBizType.certificates.toString() + "/";
                break;
            case shopimage:
                dirPath = getPath() + UploadConfig.UploadBizType.shopimage.toString() + "/";
                break;
            case shoporder:
                dirPath = getPath() + UploadConfig.UploadBizType.shoporder.toString() + "/";
                break;
            case shopfeedback:
                dirPath = getPath() + UploadConfig.UploadBizType.shopfeedback.toString() + "/";
                break;
            case shopinfoimage: {
                dirPath = "/Images/Marketing/Shops/";
            }
            break;
            case shoporderback:
                dirPath = getPath() + UploadConfig.UploadBizType.shoporderback.toString() + "/";
                break;

            case APPPublish:
                dirPath = "/yewu/Shop/tuhuDianMianApp/";
                break;
            case Custom:
                if (!TextUtils.isEmpty(this.config.customDirPath)) {
                    dirPath = this.config.customDirPath;
                }
                break;
        }
        return dirPath;
    }

    /**
     * Media-type root for getDirPath. VIDEO, AUDIO and FILE get their own folder; IMG, PRIVATE,
     * any other type and a null config all fall back to the images folder.
     */
    private String getPath() {
        if (null == this.config) {
            return "/md/tuhu_shop/images/";
        }
        String path = "/md/tuhu_shop/images/";
        switch (this.config.type) {
            case VIDEO: {
                path = "/md/tuhu_shop/videos/";
            }
            break;
            case AUDIO: {
                path = "/md/tuhu_shop/audios/";
            }
            break;
            case FILE: {
                path = "/md/tuhu_shop/files/";
            }
            break;
        }
        return path;
    }

    /**
     * Returns {width, height}. Both come back as -1 when the path is not a decodable image, and
     * getFirstRequestJson clamps them to 0.
     */
    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();

        /**
         * 最关键在此，把options.inJustDecodeBounds = true;
         * 这里再decodeFile()，返回的bitmap为空
         * ，但此时调用options.outHeight时，已经包含了图片的高了
         */
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options); // 此时返回的bitmap为null
        /**
         *options.outHeight为原始图片的高
         */
        return new int[]{options.outWidth, options.outHeight};
    }


    /**
     * Sends one "uploadEvent" record for a step: its name, a success flag, a description, the URL,
     * network info, and file type and size. Every call in this class passes an empty businessType.
     * Exceptions are swallowed, so a tracking error never reaches the upload callbacks.
     */
    public void trackUploadEvent(String uploadStep,
                                 boolean isSuccess, String desc, String requestPath, String intent, String fileType, String fileSize, String businessType, String fielSizeByte) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uploadStep", uploadStep);
            jsonObject.put("uploadStatus", isSuccess);
            jsonObject.put("uploadResult", desc);
            jsonObject.put("requestPath", requestPath);
            jsonObject.put("network", intent);
            jsonObject.put("fileType", fileType);
            jsonObject.put("fileSize", fileSize);
            jsonObject.put("businessType", businessType);
            jsonObject.put("fileSizeByte", fielSizeByte);
            THServiceManager.get(IUploadService.class).trackUploadEvent("uploadEvent", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same record plus the extra entries, which success paths use to add duration and
     * durationAll. An extra key equal to a base key would replace it, since JSONObject.put
     * overwrites.
     */
    private void trackUploadEvent(String uploadStep,
                                  boolean isSuccess, String desc, String requestPath, String intent, String fileType, String fileSize, String businessType, String fielSizeByte, Map<String, Object> extra) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uploadStep", uploadStep);
            jsonObject.put("uploadStatus", isSuccess);
            jsonObject.put("uploadResult", desc);
            jsonObject.put("requestPath", requestPath);
            jsonObject.put("network", intent);
            jsonObject.put("fileType", fileType);
            jsonObject.put("fileSize", fileSize);
            jsonObject.put("businessType", businessType);
            jsonObject.put("fileSizeByte", fielSizeByte);
            if (CheckNull.checkNotNull(extra)) {
                for (Map.Entry<String, Object> entry : extra.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            THServiceManager.get(IUploadService.class).trackUploadEvent("uploadEvent", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a "usability" result keyed by the server request id, with the response text and code.
     * Upload failures that have no server reply pass an empty id and code "0".
     */
    public void trackUploadEvent(String requestId, String requestUrl,
                                 String responseInfo, String responseCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("requestId", requestId);
            jsonObject.put("requestUrl", requestUrl);
            jsonObject.put("responseInfo", responseInfo);
            jsonObject.put("responseCode", responseCode);
            THServiceManager.get(IUploadService.class).trackUploadResult("usability", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the storage reply into the step-three request. The top level holds the risk-control
     * number, apiVersion and channel; a PostData holds the body text, each header, the HTTP status
     * and the config type. Only an IOException is caught here and reported as a failure. On
     * success the event carries the duration since step two started.
     */
    private void parseUploadResponse(String url, Response response, NetWorkListener<UploadResultRequest, String> listener) {
        try {
            UploadResultRequest uploadResultModel = new UploadResultRequest();
            if (null != this.config && null != this.config.uploadCustomModel) {
                String riskControlNo = this.config.uploadCustomModel.getRiskControlNo();
                if (CheckNull.checkNotNull(riskControlNo)) {
                    uploadResultModel.setRiskControlNo(riskControlNo);
                }
            }
            uploadResultModel.setApiVersion(TuHuUpload.getAPIVersion());
            uploadResultModel.setChannel(TuHuUpload.getChannel());

            PostData postDataModel = new PostData();
            // An OkHttp body can be read only once, so this call consumes it; an IOException from
            // reading goes to the catch below.
            postDataModel.setBody(response.body().string());
            // names() yields each header name once and get returns the last value, so a repeated
            // header keeps only its last value.
            Set<String> headerSet = response.headers().names();
            ArrayList<KeyValueModel> headerList = new ArrayList<>(headerSet.size());
            for (String key : headerSet) {
                KeyValueModel keyValueModel = new KeyValueModel();
                keyValueModel.setKey(key);
                keyValueModel.setValue(response.headers().get(key));
                headerList.add(keyValueModel);
            }
            postDataModel.setHeaders(headerList);
            postDataModel.setStatusCode(response.code());
            postDataModel.setType(this.config.type.getType());
            uploadResultModel.setPostData(postDataModel);
            // Logging is guarded on its own, so an error while serializing for the log does not
            // stop the listener call below.
            try {
                Log.i(TAG, "上报子牙");
                String descInfo = "上传成功：onSuccess：" + com.alibaba.fastjson.JSONObject.toJSONString(uploadResultModel);
                ZiyaLog.writeInfo(TAG, url + " " + descInfo, 4);
            } catch (Exception e) {
                Log.i(TAG, "解析异常");
                e.printStackTrace();
            }
            // As in step one, the timer ends before the listener runs.
            long uploadSecondEndTime = getCurrentMillis();
            listener.success(uploadResultModel);
            Map<String, Object> extra = new HashMap<>();
            extra.put("duration", uploadSecondEndTime - uploadSecondStartTime);
            trackUploadEvent("上传腾讯云", true, "上传成功 " + response.toString(), "" + url, NetworkUtil.getNetInfo(TuHuUpload.getContext()), getFileType(), fileSize, "", fileLength + "", extra);
        } catch (IOException e) {
            e.printStackTrace();
            listener.failed("json解析异常");
            trackUploadEvent("上传腾讯云", false, "上传失败 解析失败:" + e.getMessage(), "" + url, NetworkUtil.getNetInfo(TuHuUpload.getContext()), getFileType(), fileSize, "", fileLength + "");
            trackUploadEvent("", url, "上传失败 解析失败:" + e.getMessage(), "0");
        }
    }

    /**
     * Label for the file type in tracking events, taken from config.type. A type not listed gives
     * an empty string.
     */
    private String getFileType() {
        switch (this.config.type) {
            case VIDEO: {
                return "视频";
            }
            case IMG: {
                return "图片";
            }
            case AUDIO: {
                return "音频";
            }
            case FILE: {
                return "文件";
            }
            case PRIVATE: {
                return "私有上传";
            }
        }
        return "";
    }

    /**
     * Builds a JSON string used only for logging. A null map gives "{}", and a failing put stops
     * further entries but keeps those already added.
     */
    private String mapToJSONString(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (map != null) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * The single clock for every step's timing, so all durations are wall-clock milliseconds.
     */
    private long getCurrentMillis() {
        return System.currentTimeMillis();
    }
}
