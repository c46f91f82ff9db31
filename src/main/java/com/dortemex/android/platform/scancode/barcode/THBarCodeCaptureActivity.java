/*
 * Base barcode-capture activity that adds camera permission handling, a progress dialog, toasts
 * and exit helpers on top of BarCodeCaptureBaseActivity. requestCameraPermission starts the
 * request. The system result arrives in onRequestPermissionsResult, which routes it to
 * permissionAllowed or permissionDenied so that subclasses can override either one. A camera grant
 * calls initCamera on the inherited holder if it is non-null at that moment. A denial or a user
 * cancel closes the page through finishPage.
 */
package com.dortemex.android.platform.scancode.barcode;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortemex.android.lib.permission.onresult.PermissionRequestHelper;
import com.dortemex.android.lib.permission.onresult.PermissionUtil;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;
import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;
import com.dortemex.android.lib.scancode.barcode.BarCodeCaptureBaseActivity;
import com.dortemex.android.lib.util.ToastUtil;
import com.dortemex.android.lib.util.android.ActivityHookUtil;
import com.dortemex.android.lib.util.android.CustomUtils;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.scancode.dialog.ProgressHUD;

import java.util.Arrays;

public abstract class THBarCodeCaptureActivity extends BarCodeCaptureBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation hook runs before the base class's onCreate.
        ActivityHookUtil.hookOrientation(this);
        super.onCreate(savedInstanceState);
    }

    public void showToast(String content) {
        showToast(content, Toast.LENGTH_SHORT);
    }

    private void showToast(String content, int duration) {
        // Nothing is shown for empty text or while the activity is finishing, as it is after
        // finishPage.
        if (!TextUtils.isEmpty(content) && !isFinishing()) {
            ToastUtil.getInstance().showShort(this, content, duration);
        }
    }


    protected void initDialog() {
        // Replaces the inherited dialog field with a new ProgressHUD on each call.
        dialog = ProgressHUD.show(this, "请稍后...", true, null);
    }

    protected void requestCameraPermission() {
        PermissionRequestHelper.requestCamera(this, new IPermissionCallBack() {
            @Override
            public void onHasPermission() {
                // Only logs; this callback does not call initCamera.
                LogUtil.e("onHasPermission 已经相机授权");
            }

            @Override
            public void onUserCancelPermission(String... noAble) {
                // Cancelling the permission prompt closes the page without a toast, unlike
                // permissionDenied.
                finishPage();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new IPermissionRequestResultCallBack() {
            @Override
            public void permissionsAllowed(int requestCode, String[] permissions) {
                permissionAllowed(requestCode, permissions);
            }

            @Override
            public void permissionsDenied(int requestCode, String[] permissions) {
                permissionDenied(requestCode, permissions);
            }
        }, false);
    }

    protected void permissionAllowed(int requestCode, String[] permissions) {
        if (requestCode == PermissionRequestHelper.REQUEST_CODE_CAMERA) {
            // If the holder is still null, the grant has no effect here.
            if (holder != null)
                initCamera(holder);
        }
    }

    protected void permissionDenied(int requestCode, String[] permissions) {
        LogUtil.e("permissionDenied = " + Arrays.toString(permissions));
        // Results for other request codes are only logged.
        if (requestCode == PermissionRequestHelper.REQUEST_CODE_CAMERA) {
            showToast("相机权限未开启,不能使用此功能");
            finishPage();
        }
    }

    protected void finishPage() {
        // finish runs first, then CustomUtils applies the transparent exit; finishTransparent is a
        // public alias for this method.
        finish();
        CustomUtils.finishTransparent(this);
    }

    /**
     * 退出
     */
    public void finishTransparent() {
        finishPage();
    }

    /**
     * 退出 透明背景
     */
    public void finishWithAlphaTransparent() {
        // Same exit, but with CustomUtils' alpha variant in place of finishTransparent.
        finish();
        CustomUtils.alphaFinishTransparent(this);
    }
}
