/*
 * Uploads a local file through three chained asynchronous requests and reports the result through
 * a TTFileUploadCallback. upload asks the auth API for upload parameters. upload2 posts the file
 * as a multipart form to the address those parameters give. upload3 sends the storage reply's
 * status and headers to the detail API, which returns the file's path. Each step starts the next
 * only from its success handler, and every other branch ends in one onFailed call.
 */
package com.dortemex.android.lib.tigertalk.file;

import android.text.TextUtils;
import android.util.Log;

import com.dortemex.android.lib.tigertalk.api.FileUploadGetAuthApi;
import com.dortemex.android.lib.tigertalk.api.FileUploadGetDetailApi;
import com.dortemex.android.lib.tigertalk.constants.TTConstants;
import com.dortemex.android.lib.tigertalk.file.model.TTFileUpload;
import com.dortemex.android.lib.tigertalk.file.model.TTFileUploadResult;
import com.dortemex.android.lib.tigertalk.http.EasyHttp;
import com.dortemex.android.lib.tigertalk.http.config.IRequestInterceptor;
import com.dortemex.android.lib.tigertalk.http.listener.OnHttpListener;
import com.dortemex.android.lib.tigertalk.http.model.ContentType;
import com.dortemex.android.lib.tigertalk.http.model.HttpHeaders;
import com.dortemex.android.lib.tigertalk.http.model.HttpParams;
import com.dortemex.android.lib.tigertalk.http.request.HttpRequest;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;
import com.dortemex.android.lib.tigertalk.sdk.model.TTApiRes;
import com.dortemex.android.lib.tigertalk.util.TTFileUtils;
import com.dortemex.android.lib.tigertalk.util.TTJsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TTFileUploadManager {
    /**
     * Set once in the constructor and may be null, in which case results are silently dropped.
     */
    private TTFileUploadCallback mFileUploadCallback;

    public TTFileUploadManager(TTFileUploadCallback fileUploadCallback) {
        this.mFileUploadCallback = fileUploadCallback;
    }

    public void upload(final String filePath) {
        // getFileType returns -1 for types that cannot be uploaded, which ends the upload before
        // any request is sent.
        final int fileType = TTFileUtils.getFileType(filePath);
        if (-1 == fileType) {
            setOnFailedCallback("不支持的文件类型");
            return;
        }

        Map<String, Object> dataMap = new HashMap<>();
        // The file type and extension are sent so the auth API can return parameters for this kind
        // of file.
        dataMap.put("fileType", fileType);
        dataMap.put("extensions", TTFileUtils.getExtensionName(filePath));
        EasyHttp.post(TTClient.getInstance())
                .api(new FileUploadGetAuthApi(TTClient.getInstance().getAccessToken()))
                .json(dataMap)
                .request(new OnHttpListener<TTApiRes<TTFileUpload>>() {
                    @Override
                    public void onSucceed(TTApiRes<TTFileUpload> result) {
                        Log.i(TTConstants.LOG_TAG, "upload onSucceed：" + TTJsonUtil.serialize(result));
                        // A response that arrives but is not successful, or carries no data, is
                        // reported the same way as a network failure.
                        if (result == null || !result.isSuccessful() || result.getData() == null) {
                            setOnFailedCallback("文件上传失败，请重试");
                            return;
                        }

                        upload2(fileType, filePath, result.getData());
                    }

                    @Override
                    public void onFail(Exception e) {
                        setOnFailedCallback("文件上传失败，请重试", e);
                        Log.i(TTConstants.LOG_TAG, "upload onFail：" + e);
                    }
                });
    }

    private void upload2(final int fileType, final String filePath, final TTFileUpload data) {
        // Only the POST method from the auth response is handled. Any other value fails the upload
        // without sending the file.
        if (TextUtils.equals(data.getMethod(), "POST")) {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);

            // The form carries the method, then every field from data.getForm(), then the file.
            // The file goes under the field name "file", with data.getFileKey() as its filename
            // and a MIME type guessed from the path.
            builder.addFormDataPart("method", data.getMethod());
            for (Map.Entry<String, String> entry : data.getForm().entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }

            builder.addFormDataPart("file", data.getFileKey(), RequestBody.create(ContentType.guessMimeType(filePath), new File(filePath)));
            // The server is set to empty so the request address comes from data.getUri() alone.
            // The interceptor adds every header from the auth response to this request.
            EasyHttp.post(TTClient.getInstance())
                    .server("")
                    .api(data.getUri())
                    .interceptor(new IRequestInterceptor() {
                        @Override
                        public void interceptArguments(HttpRequest<?> httpRequest, HttpParams httpParams, HttpHeaders httpHeaders) {
                            if (data.getHeaders() != null) {
                                for (String key : data.getHeaders().keySet()) {
                                    httpHeaders.put(key, data.getHeaders().get(key));
                                }
                            }
                        }
                    })
                    .body(builder.build())
                    .request(new OnHttpListener<okhttp3.Response>() {
                        @Override
                        public void onSucceed(Response response) {
                            Log.i(TTConstants.LOG_TAG, "upload2 onSucceed：");
                            // Only an HTTP success status counts here. The response body is not
                            // read, and upload3 receives an empty body.
                            if (response == null || !response.isSuccessful()) {
                                setOnFailedCallback("文件上传失败，请重试");
                                return;
                            }

                            String fileName = TTFileUtils.getFileName(filePath);
                            upload3(fileType, fileName, response.code(), response.headers(), "");
                        }

                        @Override
                        public void onFail(Exception e) {
                            Log.i(TTConstants.LOG_TAG, "upload2 onFail：" + e);
                            setOnFailedCallback("文件上传失败，请重试", e);
                        }
                    });
        } else {
            setOnFailedCallback("文件上传失败，请重试");
        }
    }

    /**
     * Sends the storage server's status code and headers to the detail API, whose returned path
     * becomes the upload's final result.
     */
    private void upload3(int fileType, String fileName, int statusCode, Headers headers, String body) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("fileType", fileType);      //文件类型
        dataMap.put("fileName", fileName);      //文件名称
        dataMap.put("statusCode", statusCode);  // http 请求返回的状态码
        dataMap.put("body", body);      //http回包里的body内容，目前传空
        dataMap.put("dispositionType", "Auto");  //处理动作

        // Each header becomes its own single-entry map: Content-Length 0 and ETag x give
        // [{"Content-Length":"0"},{"ETag":"x"}]. names() lists each name once and Headers.get
        // returns the last value, so a repeated header contributes only its last value.
        Collection<Map<String, String>> _headers = new ArrayList<>();
        if (headers != null && !headers.names().isEmpty()) {
            for (String name : headers.names()) {
                Map<String, String> map = new HashMap<>();
                map.put(name, headers.get(name));
                _headers.add(map);
            }
        }

        dataMap.put("headers", _headers);
        EasyHttp.post(TTClient.getInstance())
                .api(new FileUploadGetDetailApi(TTClient.getInstance().getAccessToken()))
                .json(dataMap)
                .request(new OnHttpListener<TTApiRes<TTFileUploadResult>>() {
                    @Override
                    public void onSucceed(TTApiRes<TTFileUploadResult> result) {
                        Log.i(TTConstants.LOG_TAG, "upload3 onSucceed：" + TTJsonUtil.serialize(result));
                        // A reply without a non-empty path counts as a failure, even though the
                        // request itself succeeded.
                        if (result == null || result.getData() == null || TextUtils.isEmpty(result.getData().getPath())) {
                            setOnFailedCallback("上传失败，服务器返回路径为空");
                            return;
                        }

                        setOnSucceedCallback(result.getData().getPath());
                    }

                    @Override
                    public void onFail(Exception e) {
                        setOnFailedCallback("文件上传失败，请重试", e);
                        Log.i(TTConstants.LOG_TAG, "upload3 onFail：" + e);
                    }
                });
    }

    private void setOnSucceedCallback(String path) {
        if (mFileUploadCallback != null)
            mFileUploadCallback.onSucceed(path);
    }

    /**
     * A failure without a cause still passes a new Exception, so onFailed gets an exception object
     * on these paths.
     */
    private void setOnFailedCallback(String msg) {
        setOnFailedCallback(msg, new Exception());
    }

    private void setOnFailedCallback(String msg, Exception e) {
        if (mFileUploadCallback != null)
            mFileUploadCallback.onFailed(msg, e);
    }
}
