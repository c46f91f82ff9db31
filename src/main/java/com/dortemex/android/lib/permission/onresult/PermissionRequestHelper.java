/*
 * Asks for a runtime permission in two steps. If the permission is already granted, the callback
 * hears so at once. Otherwise a dialog explains the reason, and only its positive button starts
 * the system request. The system's answer goes back to the activity under the given request code,
 * not to this helper.
 */
package com.dortemex.android.lib.permission.onresult;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;

import com.dortemex.android.lib.permission.onresult.inter.IPermissionCallBack;

/**
 * 申请权限：已授权直接回调；否则先说明用途，用户同意后向系统申请，结果由 Activity 的
 * onRequestPermissionsResult 交给 PermissionUtil
 */
public class PermissionRequestHelper {
    public static final int REQUEST_CODE_CAMERA = 4;

    public static void requestCamera(Activity activity, IPermissionCallBack callBack) {
        request(activity, REQUEST_CODE_CAMERA, "需要使用相机权限，用于扫描条码/二维码", callBack, Manifest.permission.CAMERA);
    }

    private static void request(Activity activity, int requestCode, String reason, IPermissionCallBack callBack, String... permissions) {
        if (PermissionUtil.hasPermissions(activity, permissions)) {
            callBack.onHasPermission();
            return;
        }
        // The dialog is not cancelable, so the user must pick one of its two buttons.
        new AlertDialog.Builder(activity)
                .setMessage(reason)
                .setCancelable(false)
                .setPositiveButton("去授权", (dialog, which) -> activity.requestPermissions(permissions, requestCode))
                .setNegativeButton("取消", (dialog, which) -> callBack.onUserCancelPermission(permissions))
                .show();
    }
}
