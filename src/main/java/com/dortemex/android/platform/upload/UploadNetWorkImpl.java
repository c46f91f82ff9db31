/*
 * Builds multipart POST uploads and sends them with OkHttp, wrapping the file body so upload
 * progress reaches a listener. The constructor picks the client once from isAloneRequest, so
 * changing that flag later affects only new instances. uploadFile assembles the form fields and
 * the file part, and postExecute sends the request either queued with a callback or synchronously,
 * returning the response.
 */
package com.dortemex.android.platform.upload;

import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.upload.inter.ProgressListener;
import com.dortemex.android.platform.upload.util.UploadHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadNetWorkImpl {

    private final OkHttpClient okHttpClient;

    public UploadNetWorkImpl() {
        if (UploadConstant.isAloneRequest) {
            LogUtil.i("UploadNetWorkImpl isAloneRequest");
            okHttpClient = UploadHttpClient.instance().okHttpClient;
        } else {
            LogUtil.i("UploadNetWorkImpl is not alone request");
            okHttpClient = ThHttp.getOkHttpClient();
        }
    }


    public Response uploadFile(String iUrl, String iFullPath, String iFileFormKey, Map<String, String> iUrlHeaders,
                               Map<String, String> iUrlParam, ProgressListener psgListener) {
        // A null callback makes the upload synchronous, so this overload blocks until a response
        // arrives or an IOException occurs.
        return uploadFile(iUrl, iFullPath, iFileFormKey, iUrlHeaders, iUrlParam, psgListener, null);
    }

    /**
     * @param iUrl         上传url
     * @param iFullPath    上传全路径
     * @param iFileFormKey form 中 key
     * @param iUrlHeaders  请求头
     * @param iUrlParam    form 参数
     * @param psgListener  progress listener
     * @param iCallback    异步回调，为空时同步执行
     * @return 同步执行时的响应，异步或失败时为 null
     */
    public Response uploadFile(
            String iUrl, String iFullPath, String iFileFormKey,
            Map<String, String> iUrlHeaders, Map<String, String> iUrlParam,
            ProgressListener psgListener,
            Callback iCallback) {
        //build 文件
        RequestBody lfilebody = RequestBody.create(MultipartBody.FORM, new File(iFullPath));
        // Only the file body is wrapped with the listener; the form fields are added unwrapped.
        ProgresslRequestBody fileBody = new ProgresslRequestBody(lfilebody, psgListener);
        MultipartBody.Builder multiBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //build form 数据
        for (Map.Entry<String, String> entry : iUrlParam.entrySet()) {
            // iUrlParam must not be null, since its entries are read without a check; the form
            // fields are placed before the file part.
            multiBuilder.addFormDataPart(entry.getKey(), entry.getValue()).setType(MultipartBody.FORM);
        }

        // The part's filename is the last path segment, so /sdcard/a/b.jpg is sent as b.jpg.
        multiBuilder.addFormDataPart(iFileFormKey, new File(iFullPath).getName(), fileBody);
        //执行上传
        return postExecute(iUrl, iUrlHeaders, multiBuilder.build(), iCallback);
    }

    public Response postExecute(String iUrl, Map<String, String> iUrlHeaders, RequestBody iRequestBody,
                                Callback iCallback) {
        
        Request.Builder builder = new Request.Builder()
                .url(iUrl)
                .post(iRequestBody);

        if (null != iUrlHeaders) {
            builder.headers(Headers.of(iUrlHeaders));
        }

        Response lrepRes = null;
        Call call = okHttpClient.newCall(builder.build());

        // With a callback the request is queued and null is returned at once; the outcome arrives
        // only through the callback.
        if (null != iCallback) {
            call.enqueue(iCallback);
        } else {
            try {
                // On IOException the trace is printed and null is returned, so null means either
                // queued mode or a failed call.
                lrepRes = call.execute();
            }catch (IOException pe){
                pe.printStackTrace();
            }
        }
        return lrepRes;
    }

}
