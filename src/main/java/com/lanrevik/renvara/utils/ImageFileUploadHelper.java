/*
 * Uploads a batch of local images one at a time and passes the results to a callback as a Pair of
 * code and payload: 100 with the URL list on success, 101 with a message when the upload token
 * cannot be fetched, and 102 when an image upload fails. When BaseUtil.isUseQiniuSdk() is true,
 * getTokenAndUpload first requests a token and uploadPicWithToken then sends each image through
 * the Qiniu UploadManager; otherwise the images go straight to the internal ValralioUpload path.
 * Each successful completion advances picNum and recurses for the next path, so uploads run
 * strictly in sequence and the first failure stops the batch. picNum and webUrlList live on the
 * instance and are only ever advanced.
 */
package com.lanrevik.renvara.utils;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.valralio.base.BaseUtil;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.upload.ValralioUpload;
import com.dortemex.android.platform.upload.UploadConfig;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.model.UploadResultResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于处理跟上传相关的一些逻辑
 */
public class ImageFileUploadHelper {

    private BaseActivity activity;
    private ProgressDialog dialog;

    private List<String> localPathList;
    /**
     * Collects the remote address of each uploaded image in upload order. This list itself is the
     * payload of the code-100 callback.
     */
    private List<String> webUrlList = new ArrayList<>();

    private int picNum;//当前被上传的图片索引

    public ImageFileUploadHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void showLoading() {
        // The dialog is created and shown only while the field is null. hideLoading dismisses it
        // without clearing the field, so later calls do not show it again.
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage("正在处理，请稍后...");
            dialog.show();
        }
    }

    /**
     * 调用时请手动调用{@link ImageFileUploadHelper#showLoading()}
     * 显示loading
     */
    public void hideLoading() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 获取上传token 并上传图片
     *
     * @param localPathList 需要上传的图片集合
     */
    public void getTokenAndUpload(String getActivityKey,final List<String> localPathList,
                                  final Callback<Pair<Integer, Object>> callback) {

        // Stored so the completion handlers can look up the next path by picNum. The list must be
        // non-empty, since get(0) throws on an empty one.
        this.localPathList = localPathList;

        if (!BaseUtil.isUseQiniuSdk()) {//不使用七牛时直接走内部上传
            // This path neither fetches a token nor shows the dialog.
            uploadPicWithToken(localPathList.get(0), null, callback);
            return;
        }
        JSONObject j = new JSONObject();
        showLoading();
        String url = BaseUtil.isApiUpdatedV624() ? URL.URL_Token : URL.URL_Token_OLD;// 按接口版本选择token地址
        RequestUtil.getInstance().requestJ("MakeToken", j, getActivityKey, url, new RequestResultCallBack() {
            @Override
            public void Success(String json) {
                try {
                    JSONObject j = new JSONObject(json);
                    // The token sits inside a "body" field that is itself a JSON string, so it is
                    // parsed a second time. Its key is "data" or "Data", chosen by the same
                    // API-version flag that picked the URL.
                    JSONObject body = new JSONObject(j.optString("body"));
                    final String tokenData = body.optString(BaseUtil.isApiUpdatedV624() ? "data" : "Data");

                    // Starts the chain with the first path. The completion handlers upload the
                    // later paths with this same token.
                    uploadPicWithToken(localPathList.get(0), tokenData, callback);
                } catch (JSONException e) {
                    // Malformed JSON reports code 101, closes the dialog and logs the raw
                    // response.
                    Pair<Integer, Object> data = new Pair<>(101, "获取token出错");
                    callback.callback(data);
                    hideLoading();
                    AutoTrackUtil.INSTANCE.trackAndroidError("getUploadImageTokenError", e.getMessage()+"[json]"+json);
                }
            }

            @Override
            public void Fail(String json) {
                // A failed request reports the same code 101 and also raises a monitor event.
                Pair<Integer, Object> data = new Pair<>(101, "获取token出错");
                callback.callback(data);
                hideLoading();
                AutoTrackUtil.INSTANCE.trackAndroidError("getUploadImageTokenError","[response]"+ json);
                AppUtil.reportMonitorEvent("qiniu_token");
            }
        });
    }

    /**
     * 使用token 执行上传逻辑
     *
     * @param localPath 本地相机拍摄的图片地址
     */
    public void uploadPicWithToken(final String localPath, final String token,
                                   final Callback<Pair<Integer, Object>> callback) {

        // Remote keys are grouped under storeauth/ by the current date in yyyyMMdd form, using the
        // device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String sdate = dateFormat.format(new Date());

        UploadManager uploadManager = new UploadManager();
        Bitmap bitmap = BitmapFactory.decodeFile(localPath);

        if(BaseUtil.isUseQiniuSdk()) {
            // The image is re-encoded from the decoded Bitmap and stored under
            // storeauth/<date>/<uuid>.jpg, so each image gets a fresh key.
            uploadManager.put(UIUtils.bitmap2Bytes(bitmap),
                    "storeauth/" + sdate + "/" + MassageUtils.getMyUUID() + ".jpg",
                    token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                // The key echoed in the response is joined to a fixed image host
                                // prefix. An empty key adds an empty string to the list instead of
                                // skipping the entry.
                                String shortUrl = response.optString("key");

                                String url = "";
                                if (!TextUtils.isEmpty(shortUrl)) {
                                    url = "https://images.partsmall.example/" + shortUrl;
                                }
                                webUrlList.add(url);

                                // Advancing the index before the size check is what ends the
                                // chain: after the last image, picNum equals the list size and the
                                // callback fires with the whole list.
                                picNum++;
                                if (picNum < localPathList.size()) {
                                    uploadPicWithToken(localPathList.get(picNum), token, callback);
                                } else {
                                    hideLoading();
                                    Pair<Integer, Object> data = new Pair<>(100, webUrlList);
                                    callback.callback(data);
                                }
                            } else {
                                // A failed upload stops the chain. URLs already uploaded stay in
                                // webUrlList but are not reported.
                                hideLoading();
                                Pair<Integer, Object> data = new Pair<>(102, "上传图片出错");
                                callback.callback(data);
                                AutoTrackUtil.INSTANCE.trackAndroidError("EWUploadImageError", "[response]" + new Gson().toJson(info));
                            }
                        }
                    },
                    new UploadOptions(null, null, false, new UpProgressHandler() {
                        @Override
                        public void progress(String key, double percent) {

                        }
                    }, null)
            );
        }else {

            // 走内部上传sdk
            ValralioUpload.startNotRefreshToken(localPath, new TuHuUpload.TuHuUploadListener() {
                @Override
                public void success(UploadResultResponse uploadResultResponse) {

                    // The internal SDK returns the stored path directly, and it is added without a
                    // host prefix.
                    String path = uploadResultResponse.getPath();
                    webUrlList.add(path);
                    // This is the same index-and-recurse step as in the Qiniu path; token is
                    // passed through unchanged.
                    picNum++;
                    if (picNum < localPathList.size()) {
                        uploadPicWithToken(localPathList.get(picNum), token, callback);
                    } else {
                        hideLoading();
                        Pair<Integer, Object> data = new Pair<>(100, webUrlList);
                        callback.callback(data);
                    }
                }

                @Override
                public void failed(String errorMsg) {
                    hideLoading();
                    Pair<Integer, Object> data = new Pair<>(102, "上传图片出错");
                    callback.callback(data);
                    AutoTrackUtil.INSTANCE.trackAndroidError("EWUploadImageError", "[response]" + errorMsg);
                }

                @Override
                public void Progress(long current, long total) {

                }
            }, UploadConfig.Type.IMG, UploadConfig.UploadBizType.shoporder, "storeauth/" + sdate, true);
        }
    }
}
