/*
 * Lets the user crop a picture, rotate it or swap it for one from the album, then uploads the crop
 * and hands the parsed ScanVinModel back to the caller. The starting image path comes from the
 * "path" extra and is loaded on the first window focus change. On confirm, the crop is written to
 * a fixed JPEG file and posted through client.postFile under the method name "UploadFile". The
 * reply comes back in notifyDataChanged, which returns the model with RESULT_OK and deletes the
 * file. A failed upload comes back in handleErrorMessage, which shows the server's error text in a
 * custom toast.
 */
package com.lanrevik.renvara.activity_search;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.model.ScanVinModel;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.lanrevik.renvara.view.ClipFrameLayout;
import com.dortemex.android.lib.util.FileUtils;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.prinoro.album.OpenAlbumUtil;

import java.io.File;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class ClipImageActivity extends BaseActivity {
    ClipFrameLayout clipFrameLayout;
    PhotoView clipImageView;
    LinearLayout ll_sure;
    LinearLayout ll_rotate;
    LinearLayout ll_selectPhoto;
    ImageView iv_back;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * Starts as "", is set to the incoming "path" extra, and is then replaced by the saved crop's
     * path on confirm; notifyDataChanged deletes whatever file this names, so it must point at the
     * crop when the reply arrives.
     */
    String intent_path = "";
    /**
     * onWindowFocusChanged runs on every focus gain and loss, so this flag limits loading the
     * source image to the first call, whatever hasFocus is.
     */
    boolean once = false;
    String cartype = "";
    public ClipImageActivity() {
        activity_LayoutId = R.layout.clipimage;
    }

    OpenAlbumUtil openAlbumUtil = new OpenAlbumUtil();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        // cartype is only replaced when the extra is present; otherwise it stays "".
        if(getIntent().getExtras()!=null&&getIntent().getExtras().containsKey("cartype"))
            cartype = getIntent().getStringExtra("cartype");
    }

    @Override
    protected void initView() {
        super.initView();
        clipFrameLayout = (ClipFrameLayout) findViewById(R.id.clipframelayout);
        clipImageView = (PhotoView) findViewById(R.id.photoview);
        ll_sure = (LinearLayout) findViewById(R.id.ll_sure);
        ll_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clip, save and upload all run inside onGrant, so nothing is written or sent
                // until PermissionUtil reports that both permissions are granted.
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionUtil.requestPermission(ClipImageActivity.this, permissions, new PermissionUtil.PermissionGrantListener() {
                    @Override
                    public void onGrant() {
                        // The frame layout's current crop, including any rotation applied, is
                        // taken as a Bitmap and saved under the same file name each time, so a
                        // second confirm overwrites the first crop.
                        Bitmap bitmap = clipFrameLayout.clip();
                        String filePath = FileUtils.getStorageFolderBaseUrl(ContextHolder.getContext(), "qpl");
                        File filehelp = new File(filePath);
                        // mkdirs also creates any missing parent folders of the storage path.
                        if (!filehelp.exists()) {
                            filehelp.mkdirs();
                        }
                        MassageUtils.saveBitmap2file(bitmap, filehelp.getAbsolutePath() + "/credit_photo.jpg");
                        intent_path = filehelp.getAbsolutePath() + "/credit_photo.jpg";
                        File file = new File(intent_path);
                        // Checking that the file exists catches a save that failed; in that case
                        // an error toast is shown and nothing is uploaded.
                        if (file.exists()) {
                            // "picture" is the form field name for the file; the upload URL is a
                            // constant from the URL class.
                            uploadFile(URL.HTTP_URL_LicensePlateImg, "picture", file);
                        } else {
                            Toast.makeText(ClipImageActivity.this, "图片路径有误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The tracking call runs as soon as the request is made, possibly before the
                // permission grant and upload happen.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ll_rotate = (LinearLayout) findViewById(R.id.ll_rotate);
        ll_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipFrameLayout.rotate();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ll_selectPhoto = (LinearLayout) findViewById(R.id.ll_selectPhoto);
        ll_selectPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The album only opens after storage permission is granted, and the chosen photo
                // replaces the crop source; intent_path is not changed here, because confirm sets
                // it again.
                PermissionUtil.requestFileStoragePermission(ClipImageActivity.this, () -> {
                    openAlbumUtil.openSingle(ClipImageActivity.this)
                            .subscribe(photoInfo -> clipFrameLayout.setSrc(photoInfo.getPhotoPath()));
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() is called without setResult here, so the caller receives
                // Activity.RESULT_CANCELED and no "scanvin" extra.
                ClipImageActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!once) {
            intent_path = getIntent().getStringExtra("path");
            clipFrameLayout.setSrc(intent_path);
        }
        once = true;
    }

    private void uploadFile(String url, String key, File file) {
        // The loading dialog is dismissed in handleErrorMessage on failure; on success the
        // activity finishes instead.
        LoadingDialog.getInstance().ShowLoading(this, contentView, false);
        // "UploadFile" is the method name that both notifyDataChanged and handleErrorMessage match
        // on, and the activity key tags the request with this screen.
        client.postFile(key, "UploadFile", url, file, getActivityKey());
    }

    @Override
    public void notifyDataChanged(JSONObject root) {
        super.notifyDataChanged(root);

        try {
            // The body arrives as a JSON string and is parsed again; a malformed body throws and
            // is caught below, leaving the screen open.
            JSONObject body = new JSONObject(root.optString("body"));
            String method = root.optString("method");
            LogUtils.i("method=" + method);

            if ("UploadFile".equals(method)) {
                // Only a non-null model, parsed by fastjson from the "Data" field, sets RESULT_OK
                // with the "scanvin" extra and closes the screen.
                ScanVinModel scanVinModel = JSON.parseObject(body.optString("Data"), ScanVinModel.class);
                if (scanVinModel != null) {
                    Intent intent_temp = new Intent();
                    intent_temp.putExtra("scanvin", scanVinModel);
                    setResult(Activity.RESULT_OK, intent_temp);
                    this.finish();
                }
                // The crop file is deleted after every "UploadFile" reply, whether or not a model
                // was parsed.
                File file = new File(intent_path);
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public int handleErrorMessage(Message msg) {
        // msg.obj must be the JSONObject reply; the method name is read from the root first and
        // from the body when the root has none.
        JSONObject root = (JSONObject) msg.obj;
        JSONObject body = root.optJSONObject("body");
        String method = root.optString("method");
        if (TextUtils.isEmpty(method)) {
            method = body.optString("method");
        }
        if ("UploadFile".equals(method)) {
            LoadingDialog.getInstance().DissLoading(this);
            String ErrorMsg = body.optString("ErrorMsg");
            Toast toast = new Toast(this);
            // The toast is centred and moved up by the y20 dimension, with the server's ErrorMsg
            // shown in the inflated toast_rotation layout.
            toast.setGravity(Gravity.CENTER, 0, -(int) getResources().getDimension(R.dimen.y20));
            toast.setDuration(Toast.LENGTH_SHORT);
            LayoutInflater inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.toast_rotation, null, false);
            TextView tv_rotation = (TextView) v.findViewById(R.id.tv_rotation);
            tv_rotation.setText(ErrorMsg);
            toast.setView(v);
            toast.show();
        }
        // Returns -1 for every message, including ones for other methods.
        return -1;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
