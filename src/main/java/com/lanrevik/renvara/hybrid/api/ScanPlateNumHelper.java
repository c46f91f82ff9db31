/*
 * Lets a hybrid (web) page read a vehicle plate number from a photo: scanPlateNum validates the
 * JSON params and saves the token, requests camera and storage permission, starts the camera with
 * a file target, then passes the photo to uploadImageAndReg. That method sends small images
 * directly through uploadImage and first re-encodes larger ones in compressAndUpload. Every upload
 * outcome is reduced to a map with keys success, code and message, which the capture callback
 * turns into a data or error reply on callbackAdapter. The token field and the progress dialog are
 * shared state across these asynchronous steps.
 */
package com.lanrevik.renvara.hybrid.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valralio.base.network.OutUseCallback;
import com.valralio.base.network.RemoteService;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.hybrid.HybridCallbackAdapter;
import com.lanrevik.renvara.hybrid.HybridUtils;
import com.lanrevik.renvara.utils.ActivityCallUtil;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.prinoro.libraryforfileprovider.FileProviderAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ScanPlateNumHelper {
    public static final String KEY_CODE="code";
    public static final String KEY_MESSAGE="message";
    public static final String KEY_SUCCESS="success";
    private BaseActivity activity;
    private HybridCallbackAdapter callbackAdapter;
    public static final int CAPTURE_REQUEST_CODE = 0x2711;
    /**
     * 1 MB, i.e. 1,048,576 bytes; files larger than this go through compressAndUpload, which also
     * uses it as its target size.
     */
    private long MAX_IMAGE_SIZE = 1 * 1024 * 1024;
    private ProgressDialog dialog;
    private String token;
    public ScanPlateNumHelper(BaseActivity activity, HybridCallbackAdapter callbackAdapter) {
        this.activity = activity;
        this.callbackAdapter = callbackAdapter;
    }

    /**
     * Creates and shows the dialog only while the field is null; hideLoading dismisses it but
     * leaves the field set.
     */
    public void showLoading() {
        if(dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage("正在处理，请稍后...");
            dialog.show();
        }
    }

    public void hideLoading() {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Expects params like {"token":"..."}; an empty string, unparsable JSON, a missing token or an
     * empty token each reply with the parameter error and stop before any permission request.
     */
    public void scanPlateNum(String params) {
        if(TextUtils.isEmpty(params)) {
            callbackAdapter.errorCallback(HybridUtils.getParamError());
            return;
        }
        try {
            token = new JSONObject(params).getString("token");
        } catch (Exception e) {
            callbackAdapter.errorCallback(HybridUtils.getParamError());
            return;
        }

        if(TextUtils.isEmpty(token)) {
            callbackAdapter.errorCallback(HybridUtils.getParamError());
            return;
        }

        PermissionUtil.requestCameraAndFileStoragePermission(activity, new PermissionUtil.PermissionListener() {
            @Override
            public void onGrant() {
                // Only reached after permission is granted; if no app can handle the capture
                // intent, only a toast is shown and callbackAdapter gets no reply.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断是否有相机
                if(intent.resolveActivity(activity.getPackageManager()) != null) {
                    // Names the photo by the current second, for example
                    // plate_num_20240102030405.jpg, in the app's base folder, which is created if
                    // absent.
                    String fileName = String.format("plate_num_%s.jpg", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
                    String folder = FileUtils.getFolderBaseUrl(ContextHolder.getContext());
                    File dir = new File(folder);
                    if(!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, fileName);
                    String mImagePath = file.getAbsolutePath();
                    // The camera app writes the full-size image to this content URI for the file,
                    // so the result Intent's data is not used; the photo is read back from
                    // mImagePath.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProviderAdapter.getUriForFile(activity,file));
                    ActivityCallUtil.startActivityForResult(activity, intent, CAPTURE_REQUEST_CODE, new ActivityCallUtil.ActivityCallback() {
                        @Override
                        public void call(int resultCode, Intent data) {
                            // Only RESULT_OK and RESULT_CANCELED are handled; any other result
                            // code produces no reply.
                            if (resultCode == Activity.RESULT_OK) {
                                // 上传照片
                                uploadImageAndReg(mImagePath, token, new Callback<Map<String, Object>>() {
                                    @Override
                                    public void callback(Map<String, Object> data) {
                                        // Runs after every upload outcome: dismisses the dialog
                                        // and deletes the original capture if it still exists.
                                        hideLoading();
                                        if(file.exists()) {
                                            file.delete();
                                        }
                                        if(data != null) {
                                            // On success the message entry holds the recognised
                                            // plate text; otherwise code (an Integer) and message
                                            // become the error sent back.
                                            if(data.containsKey(KEY_SUCCESS) && (boolean) data.get(KEY_SUCCESS)) {
                                                String registerNo = (String) data.get(KEY_MESSAGE);
                                                callbackAdapter.dataCallback(registerNo);
                                            } else {
                                                HybridUtils.Error error = new HybridUtils.Error((Integer) data.get(KEY_CODE), (String) data.get(KEY_MESSAGE));
                                                callbackAdapter.errorCallback(error);
                                            }
                                        }
                                    }
                                });
                            } else if (resultCode == Activity.RESULT_CANCELED) {
                                callbackAdapter.errorCallback(HybridUtils.getUserCancelError());
                            }
                        }
                    });

                } else {
                    activity.Toast("相机不可用");
                }
            }

            @Override
            public void onDenied() {
                callbackAdapter.errorCallback(HybridUtils.getNoPermissionError());
            }
        });
    }

    /**
     * Returns without showing anything if the activity is finishing. PNG paths over 10 MB
     * (10,485,760 bytes) only get a toast and never invoke the callback; every other file over 1
     * MB is compressed regardless of size, for example a 4 MB JPEG.
     */
    private void uploadImageAndReg(String picPath, String token, final Callback<Map<String, Object>> callback) {
        if (activity.isFinishing()) {
            return;
        }
        showLoading();
        File imageFile = new File(picPath);
        if (imageFile.length() > MAX_IMAGE_SIZE) {
            // 大于1M
            if (picPath.endsWith(".png") || picPath.endsWith(".PNG")) {
                if(imageFile.length() > 10 * 1024 * 1024) {
                    activity.Toast("图片大小不能超过10兆");
                    hideLoading();
                    return;
                }
            }
            compressAndUpload(picPath, token, callback);
        } else {
            uploadImage(picPath, token, callback);
        }
    }

    /**
     * Posts the file as multipart "image" to the plate-recognition URL; the user id is empty when
     * no user is logged in.
     */
    public void uploadImage(String picPath, String token, final Callback<Map<String, Object>> callback) {
        String userId = LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID();
        RemoteService.getInstance().postFile(userId, token, "image", SaasUtil.getRegPlateNumUrl(), new File(picPath), "image", new OutUseCallback() {
            @Override
            public void Fail(Throwable e, Map<String, Object> arguments) {
                hideLoading();
                Map<String, Object> data = new HashMap<>();
                data.put("success", false);
                data.put("code", 80006);
                data.put("message", "服务器出错");
                callback.callback(data);
            }

            @Override
            public void Success(JSONObject s, Map<String, Object> arg) {
                // Deletes the uploaded file, which is the compressed copy when called from
                // compressAndUpload and the original capture otherwise.
                File file = new File(picPath);
                if(file.exists()) {
                    try {
                        file.delete();
                    } catch (Exception ignored) {}
                }
                hideLoading();
                if(s == null) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("success", false);
                    data.put("code", 80006);
                    data.put("message", "服务器出错");
                    callback.callback(data);
                    return;
                }
                int code = s.optInt("code");
                // Only code 10000 counts as success; the plate text is read from the response's
                // data field.
                if(code == 10000) {
                    String registerNo = s.optString("data");
                    Map<String, Object> data = new HashMap<>();
                    data.put("code", code);
                    data.put("message", registerNo);
                    data.put("success", true);
                    callback.callback(data);
                } else {
                    Map<String, Object> data = new HashMap<>();
                    data.put("success", false);
                    data.put("code", code);
                    data.put("message", s.optString("message"));
                    callback.callback(data);
                }
            }
        }, "REG_PLATE_NUM", activity.getActivityKey());
    }

    /**
     * Decodes the image, re-encodes it as JPEG and writes it to a new file named by the current
     * time in milliseconds, then uploads that file; failing to create or write the file reports
     * code 80102.
     */
    private void compressAndUpload(final String picPath, final String token, final Callback<Map<String, Object>> callback) {
        //压缩上传
        File destDir = new File(FileUtils.getFolderBaseUrl(ContextHolder.getContext()));
        File file = new File(destDir.getPath(), System.currentTimeMillis() + ".jpg");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                Map<String, Object> data = new HashMap<>();
                data.put("success", false);
                data.put("code", 80102);
                data.put("message", "上传图片出错");
                callback.callback(data);
                return;
            }
        }
        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        // Starts from a quality-100 encoding; while the output is at least 1 MB it re-encodes at
        // 100, 90, 80 and so on. The last try is quality 10, after which quality is 0 and the loop
        // stops. For example, if the 100 and 90 encodings exceed 1 MB and 80 gives 0.8 MB, the
        // loop ends after the 80 encoding. If quality 10 is still too large, that output is
        // written anyway.
        while (quality > 0 && baos.toByteArray().length >= MAX_IMAGE_SIZE) {
            // 循环判断如果压缩后图片是否大于1M,大于继续压缩
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;// 每次都减少10
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());  // 写入压缩后的图片
        } catch (Exception e) {
            Map<String, Object> data = new HashMap<>();
            data.put("success", false);
            data.put("code", 80102);
            data.put("message", "上传图片出错");
            callback.callback(data);
            // The finally block still flushes and closes the stream before this return takes
            // effect.
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        uploadImage(file.getAbsolutePath(), token, callback);
    }
}
