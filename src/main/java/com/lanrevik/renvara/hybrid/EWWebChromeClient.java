/*
 * Answers a web page's file-input request inside EWActivity with either a new camera photo or an
 * image picked from the gallery. onShowFileChooser stores the WebView's ValueCallback and the
 * hosting Activity in fields, then on the UI thread either goes straight to the camera or shows a
 * BottomSheetChoosePic whose choice leads to camera or gallery. Each path requests permissions,
 * starts an Activity for a result through ActivityCallUtil, and ends by passing a Uri array or
 * null to the stored callback. Every path that delivers a value clears the field afterwards.
 */
package com.lanrevik.renvara.hybrid;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import cn.DorteMex.bridge.container.CommonWebChromeClient;
import cn.DorteMex.bridge.jsbridge.JsBridge;

import com.lanrevik.renvara.dialog.BottomSheetChoosePic;
import com.lanrevik.renvara.utils.ActivityCallUtil;
import com.lanrevik.renvara.utils.PermissionUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.prinoro.libraryforfileprovider.FileProviderAdapter;

import java.io.File;

public class EWWebChromeClient extends CommonWebChromeClient {
    /**
     * Host Activity, taken from the WebView's context on each chooser request and used by the
     * permission, camera and picker steps that follow.
     */
    private EWActivity activity;
    /**
     * Content URI of the file the camera writes to; set by createCameraIntent and returned to the
     * page when the capture succeeds.
     */
    private Uri imgUri;
    /**
     * Pending answer for the page's current file input; null once it has been answered.
     */
    private ValueCallback valueCallback;
    private int REQUEST_CODE_CHOOSE_FILE = 10001;
    private int REQUEST_CODE_TAKE_CAMERA = 10002;

    public EWWebChromeClient(JsBridge jsBridge) {
        super(jsBridge);
    }

    /**
     * Returns true in both branches, so the WebView treats the request as handled by this client.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.valueCallback=valueCallback;

        Context context = webView.getContext();
        // The WebView's context is cast to MutableContextWrapper, and its base context decides
        // whether any chooser is shown.
        MutableContextWrapper mutableContextWrapper = (MutableContextWrapper) context;
        Context baseContext = mutableContextWrapper.getBaseContext();
        if (baseContext instanceof EWActivity) {
            activity = (EWActivity) baseContext;
        }else {
            return true;
        }
        // A capture-enabled input, such as one carrying the HTML capture attribute, opens the
        // camera without showing the sheet.
        activity.runOnUiThread(() -> {
            if (fileChooserParams.isCaptureEnabled()) {
                startTakeCamera();
                return;
            }
            choosePicFragment = BottomSheetChoosePic.newInstance();
            choosePicFragment.show(activity.getSupportFragmentManager(), "ChoosePic");
            // Index 1 selects the camera; any other index opens the gallery.
            choosePicFragment.setOnItemClickListener(index -> {
                if (index == 1) {
                    startTakeCamera();
                } else {
                    openFileChooser();
                }
            });
            // Dismissing the sheet answers any still-pending callback with null.
            choosePicFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    resetHtmlForFileChoose();
                }
            });
        });


        return true;
    }

    /**
     * Camera and storage permissions are requested together; a denial answers the page with null.
     */
    private void startTakeCamera() {
        PermissionUtil.requestCameraAndFileStoragePermission(activity, new PermissionUtil.PermissionListener() {
            @Override
            public void onGrant() {
                takeCamera();
            }

            @Override
            public void onDenied() {
                resetHtmlForFileChoose();
            }
        });
    }

    /**
     * When no output location can be prepared, the page gets null and the sheet is closed. On
     * RESULT_OK the single imgUri prepared beforehand is returned, because the camera writes to
     * EXTRA_OUTPUT and the result Intent is not read.
     */
    private void takeCamera() {
        Intent intent = createCameraIntent();
        if (intent == null) {
            resetHtmlForFileChoose();
            if (choosePicFragment != null)
                choosePicFragment.dismiss();
            return;
        }
        ActivityCallUtil.startActivityForResult(activity, intent, REQUEST_CODE_TAKE_CAMERA, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                Uri[] urisCamera = new Uri[]{imgUri};
                this.valueCallback.onReceiveValue(urisCamera);
                this.valueCallback = null;
            } else {
                resetHtmlForFileChoose();
            }
            if (choosePicFragment != null)
                choosePicFragment.dismiss();
        });
    }

    /**
     * Returns null when the app's external pictures directory is unavailable. Otherwise it targets
     * "browser-photos/<current millis>.jpg" under it; the file itself is not created here, only
     * its URI is obtained through FileProviderAdapter.
     */
    private Intent createCameraIntent() {
        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        File baseDir;
        // Specify the output. This will be unique.
        baseDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (baseDir == null) {
            return null;
        }
        baseDir = baseDir.getAbsoluteFile();
        File fileDir = new File(baseDir + File.separator + "browser-photos");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        String filePath = fileDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        File file = new File(filePath);
        //存储图片的uri
        imgUri = FileProviderAdapter.getUriForFile24(activity, file);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);

        return intent;
    }

    /**
     * Passing null tells the WebView that no file was chosen; does nothing when the callback has
     * already been answered.
     */
    private void resetHtmlForFileChoose() {
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
            valueCallback = null;
        }
    }

    BottomSheetChoosePic choosePicFragment;

    /**
     * Skips the permission request when both storage permissions are already granted; otherwise it
     * asks through the same helper the camera path uses.
     */
    private void openFileChooser() {
        String[] permissonList = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (isPermissionAllGrant(activity, permissonList)) {
            startChoose();
        } else {
            PermissionUtil.requestCameraAndFileStoragePermission(activity, new PermissionUtil.PermissionListener() {
                @Override
                public void onGrant() {
                    startChoose();
                }

                @Override
                public void onDenied() {
                    resetHtmlForFileChoose();
                }
            });
        }
    }

    /**
     * True only if no listed permission is denied; an empty list returns true.
     */
    public boolean isPermissionAllGrant(Activity activity, String[] permissionList) {
        for (String permission : permissionList) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Picks from the external image store and answers with the URI string from the result data. If
     * the data or its data string is null, nothing is delivered here and the callback stays
     * pending. The sheet is dismissed after any result.
     */
    public void startChoose() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ActivityCallUtil.startActivityForResult(activity, intent, REQUEST_CODE_CHOOSE_FILE, new ActivityCallUtil.ActivityCallback() {
            @Override
            public void call(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        if (valueCallback == null) {
                            return;
                        }

                        Uri[] results;
                        if (data != null) {
                            String dataString = data.getDataString();
                            if (dataString != null) {
                                results = new Uri[]{Uri.parse(dataString)};
                                valueCallback.onReceiveValue(results);
                                valueCallback = null;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        resetHtmlForFileChoose();
                    }
                } else {
                    resetHtmlForFileChoose();
                }
                if (choosePicFragment != null)
                    choosePicFragment.dismiss();
            }
        });
    }
}
