/*
 * Uploads a local image file and reports the outcome through callbacks, choosing the backend by
 * BaseUtil.isUseQiniuSdk(). The Qiniu branch stores the file under the key
 * storeauth/<uuid>/<id>.jpg with the caller's token. On success it rebuilds an image URL from the
 * returned key. The other branch calls ValralioUpload.startNotRefreshToken with the folder
 * storeauth/<uuid> and forwards its progress and path. One lazily created instance holds a single
 * UploadManager that every Qiniu upload shares.
 */
package com.lanrevik.renvara.upload;

import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.valralio.base.BaseUtil;
import com.lanrevik.renvara.utils.MassageUtils;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import org.json.JSONObject;

/**
 * 七牛操作单例类
 */
public class NewUploadManager {
    private static NewUploadManager instance;
    /**
     * All Qiniu uploads go through this one manager instance.
     */
    private final UploadManager uploadManager = new UploadManager();
    public static NewUploadManager getInstance() {
        if (instance == null) {
            synchronized (NewUploadManager.class) {
                if (instance == null) {
                    instance = new NewUploadManager();
                }
            }
        }
        return instance;
    }

    private NewUploadManager() {}


    public void uploadImageByPath(String path, String token, String uuid, UploadCallback callback){
        // The token is used only on the Qiniu branch and is ignored otherwise.
        if (BaseUtil.isUseQiniuSdk()){
            uploadWithQiniuByPath(path,token,uuid,callback);
        }else {
            uploadWithTuHu(path,uuid,callback);
        }
    }

    public void uploadImageByPathWithErrorRes(String path, String token, String uuid, UploadCallbackWithErrorRes callback){
        if (BaseUtil.isUseQiniuSdk()){
            uploadWithQiniuByPathWithErrorRes(path,token,uuid,callback);
        }else {
            uploadWithTuHu(path,uuid,callback);
        }
    }

    private void uploadWithQiniuByPathWithErrorRes(String path, String token, String uuid, UploadCallbackWithErrorRes callback) {
        // The file name comes from MassageUtils.getMyUUID() on each call, inside a folder named by
        // the caller's uuid.
        String uuid_name = "storeauth/" + uuid + "/" + MassageUtils.getMyUUID() + ".jpg";
        uploadManager.put(path, uuid_name, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Any non-empty info.error is reported with a fixed message, along with the raw
                // info and response for the caller to inspect.
                if (!TextUtils.isEmpty(info.error)) {
                    callback.onError("您的网络不佳导致图片提交失败，请稍候再试",info,response);
                } else {
                    String imagePath = null;
                    if (response != null) {
                        // The fixed URL prefix is stripped if present, anything from the first '?'
                        // on is dropped, and the prefix is added again. For example, the key
                        // storeauth/a/b.jpg?x=1 becomes prefix + storeauth/a/b.jpg.
                        if (!response.isNull("key")) {
                            String keyendtag = response.optString("key").replace("https://images.qpl-cdn.example/", "");
                            imagePath = "https://images.qpl-cdn.example/" + (keyendtag.indexOf("?") != -1 ? keyendtag.substring(0, keyendtag.indexOf("?")) : keyendtag);
                        }
                        // A response without a key still counts as success with a null path, and a
                        // null response gives onSuccess(null, null). Callers must accept a null
                        // path.
                        callback.onSuccess(imagePath,response);
                    }else {
                        callback.onSuccess(null, null);
                    }

                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {

            }
        }, null));
    }

    /**
     * Same flow as the method above, but errors carry only the message.
     */
    private void uploadWithQiniuByPath(String path, String token, String uuid, UploadCallback callback){
        String uuid_name = "storeauth/" + uuid + "/" + MassageUtils.getMyUUID() + ".jpg";
        uploadManager.put(path, uuid_name, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (!TextUtils.isEmpty(info.error)) {
                    callback.onError("您的网络不佳导致图片提交失败，请稍候再试");
                } else {
                    String imagePath = null;
                    if (response != null) {
                        if (!response.isNull("key")) {
                            String keyendtag = response.optString("key").replace("https://images.qpl-cdn.example/", "");
                            imagePath = "https://images.qpl-cdn.example/" + (keyendtag.indexOf("?") != -1 ? keyendtag.substring(0, keyendtag.indexOf("?")) : keyendtag);
                        }
                        callback.onSuccess(imagePath,response);
                    }else {
                        callback.onSuccess(null, null);
                    }

                }
            }
        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {

            }
        }, null));
    }


    private void uploadWithTuHu(String path,  String uuid, UploadCallback callback) {
        ValralioUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {
                // The fraction is current / total in double arithmetic, e.g. 512 / 2048 = 0.25. A
                // total of 0 gives NaN or Infinity rather than an exception.
                callback.onProgress((double) current / total);
            }
            @Override
            public void success(UploadResultResponse resultResponse) {
                // The returned path is passed through as given, without the URL rebuilding done on
                // the Qiniu branch, and the response argument is null.
                String key = resultResponse.getPath();
                callback.onSuccess(key,null);
            }

            @Override
            public void failed(String msg) {
                callback.onError(msg);
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shoporder, "storeauth/" + uuid, true);
    }



    /**
     * Always uses the ValralioUpload path, whatever the SDK flag says, and hands raw byte counts
     * and the full result object to the listener.
     */
    public void uploadImageWithPath( String path, String uuid, final ValraLioUploadListener listener) {
        ValralioUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
                    @Override
                    public void Progress(long current, long total) {
                        listener.onProgress(current, total);
                    }

                    @Override
                    public void success(UploadResultResponse resultResponse) {
                        listener.onSuccess(resultResponse);
                    }

                    @Override
                    public void failed(String msg) {
                        listener.onError(msg);
                    }
                }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shoporder, "storeauth/" + uuid, true);
    }


    /**
     * Overload for the callback that carries error details. This path has none, so info and
     * response are passed as null.
     */
    private void uploadWithTuHu(String path,  String uuid, UploadCallbackWithErrorRes callback) {
        ValralioUpload.startNotRefreshToken(path, new TuHuUpload.TuHuUploadListener() {
            @Override
            public void Progress(long current, long total) {
                callback.onProgress((double) current / total);
            }
            @Override
            public void success(UploadResultResponse resultResponse) {
                String key = resultResponse.getPath();
                callback.onSuccess(key,null);
            }

            @Override
            public void failed(String msg) {
                callback.onError(msg,null,null);
            }
        }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shoporder, "storeauth/" + uuid, true);
    }

    /**
     * Listener that receives raw byte counts and the unprocessed upload result.
     */
    public interface ValraLioUploadListener{
        void onProgress(long current, long total);
        void onSuccess(UploadResultResponse resultResponse);
        void onError(String msg);
    }


    /**
     * Progress is a fraction from 0 to 1, and the path on success may be null.
     */
    public interface UploadCallback {
        void onProgress(double percent);
        void onSuccess(String path,JSONObject response);
        void onError(String errorMsg);
    }
    /**
     * Like UploadCallback, except that errors also carry the Qiniu ResponseInfo and response. Both
     * are null on the ValralioUpload path.
     */
    public interface UploadCallbackWithErrorRes{
        void onProgress(double percent);

        void onError(String errorMsg,ResponseInfo info, JSONObject response);

        void onSuccess(String path, JSONObject response);
    }
}
