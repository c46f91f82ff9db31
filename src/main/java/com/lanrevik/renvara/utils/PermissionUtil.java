/*
 * Runs Android runtime permission requests through RxPermissions for a BaseActivity and reports
 * the outcome to one of two listener types. Each public request method builds a fixed permission
 * array and passes it to a requestPermission overload. The PermissionListener path reports both
 * grant and denial, while the PermissionGrantListener path reports only grant. Both request the
 * whole array as one combined result. When that result is denied and no rationale can be shown,
 * they call showNoPermissionDialog, which looks up a tip in NO_PERMISSION_TIP_MAP and hands it to
 * the activity's showNoPermissionError.
 */
package com.lanrevik.renvara.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanrevik.renvara.BaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dortemex.android.lib.uikit.dialog.ITHDialog;
import com.dortemex.android.lib.uikit.dialog.THDialog;
import com.dortemex.android.lib.uikit.dialog.THDialogUtil;
import com.dortemex.android.lib.uikit.dialog.model.THDialogButtonModel;

import java.util.HashMap;

public class PermissionUtil {

    /**
     * Maps a Manifest permission name to the tip text shown when that permission is missing. Read
     * and write storage share one text, as do coarse and fine location. Names absent from the map
     * fall back to the generic message in showNoPermissionDialog.
     */
    public static HashMap<String, String> NO_PERMISSION_TIP_MAP;

    static {
        NO_PERMISSION_TIP_MAP = new HashMap<>();
        NO_PERMISSION_TIP_MAP.put(Manifest.permission.READ_PHONE_STATE, "去手机配置APP通话权限才能正常通话哦~");
        NO_PERMISSION_TIP_MAP.put(Manifest.permission.READ_EXTERNAL_STORAGE, "该功能需要获取到您的存储权限");
        NO_PERMISSION_TIP_MAP.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "该功能需要获取到您的存储权限");
        NO_PERMISSION_TIP_MAP.put(Manifest.permission.CAMERA, "该功能需要获取到您的拍照权限");
        NO_PERMISSION_TIP_MAP.put(Manifest.permission.CALL_PHONE, "该功能需要获取到您的打电话权限");
        NO_PERMISSION_TIP_MAP.put(Manifest.permission.RECORD_AUDIO, "该功能需要获取到您的麦克风权限");
        NO_PERMISSION_TIP_MAP.put(Manifest.permission.ACCESS_COARSE_LOCATION, "App需要获取到您的位置权限");
        NO_PERMISSION_TIP_MAP.put(Manifest.permission.ACCESS_FINE_LOCATION, "App需要获取到您的位置权限");
    }

    /**
     * 请求授权
     *
     * @param activity   请求权限的上下文对象
     * @param permission 需要请求的权限组
     */
    @SuppressLint("CheckResult")
    public static void requestPermission(BaseActivity activity, final String[] permission, final PermissionListener listener) {
        RxPermissions rxPermission = new RxPermissions(activity);
        PermissionTipUtil.showSnackBar(activity, permission);
        // requestEachCombined emits a single Permission for the whole array. Its granted flag is
        // true only if every permission was granted, and shouldShowRequestPermissionRationale is
        // true if any denied one can still show a rationale. Its name joins all the names with a
        // comma and a space. The returned Disposable is not kept, which is what the CheckResult
        // suppression covers.
        rxPermission.requestEachCombined(permission).subscribe(permission1 -> {
            PermissionTipUtil.dismissSnackBar();
            if (permission1.granted) {
                listener.onGrant();
            } else {
                if (permission1.shouldShowRequestPermissionRationale) {
                    listener.onDenied();
                } else {
                    // Reached when the request is denied and no rationale can be shown, so the
                    // user is pointed elsewhere instead of being asked again. The combined name is
                    // split back into single names, and every part after the first keeps a leading
                    // space.
                    listener.onDenied();
                    showNoPermissionDialog(activity, permission1.name.split(","));
                }
            }
        });
    }


    /**
     * 请求授权
     *
     * @param activity   请求权限的上下文对象
     * @param permission 需要请求的权限组
     */
    @SuppressLint("CheckResult")
    public static void requestPermission(BaseActivity activity, final String[] permission, final PermissionGrantListener listener) {
        // showPermissionDialogContent invokes this listener at once with a null dialog and a null
        // button model. So no confirmation dialog appears and the request starts immediately, and
        // the null check below is what lets that call go through. A denial that can still show a
        // rationale produces no callback at all, since PermissionGrantListener has only onGrant.
        showPermissionDialogContent(activity, permission, new THDialog.OnDialogButtonClickListener() {
            @Override
            public void OnDialogButtonClick(ITHDialog dialog, THDialogButtonModel dialogButtonModel) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                RxPermissions rxPermission = new RxPermissions(activity);
                rxPermission.requestEachCombined(permission).subscribe(permission1 -> {
                    PermissionTipUtil.dismissSnackBar();
                    if (permission1.granted) {
                        listener.onGrant();
                    } else if (!permission1.shouldShowRequestPermissionRationale) {
                        showNoPermissionDialog(activity, permission1.name.split(","));
                    }
                });

            }
        });
    }

    /**
     * 是否有请求的权限
     *
     * @param activity   请求权限的上下文对象
     * @param permission 需要检查的权限
     * @return {boolean} true 已授权
     */
    private static boolean ckeckIsHavePermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @param activity 请求权限的上下文对象
     * @param content  申请内容
     */
    private static void showPermissionApplyDilaog(Activity activity, String content, THDialog.OnDialogButtonClickListener onDialogButtonClickListener) {
        THDialogUtil.showTHDialog(
                activity,
                "权限申请",
                content,
                "取消",
                new THDialog.OnDialogButtonClickListener() {
                    @Override
                    public void OnDialogButtonClick(ITHDialog dialog, THDialogButtonModel dialogButtonModel) {
                        dialog.dismiss();
                    }
                },
                "确定",
                onDialogButtonClickListener
        );
    }

    /**
     * 显示打开权限提示框
     *
     * @param activity     上下文对象
     * @param permissionList 无权限项
     */
    private static void showNoPermissionDialog(final BaseActivity activity, final String[] permissionList) {
        // Shows at most one message: the first name not yet granted picks its tip from the map, or
        // keeps the generic text if the map has none, and then the method returns. For example,
        // with CAMERA and RECORD_AUDIO both denied, only the camera tip is shown; if every name is
        // granted, nothing is shown.
        if(permissionList.length>0){
            String message="请前往设置界面设置相应权限";
            for (int i=0;i<permissionList.length;i++){
                if (ActivityCompat.checkSelfPermission(activity,permissionList[i])!= PackageManager.PERMISSION_GRANTED){
                    String permissionStr = permissionList[i].trim();
                    String trim = NO_PERMISSION_TIP_MAP.get(permissionStr);
                    message= TextUtils.isEmpty(trim)?message:trim;
                    activity.showNoPermissionError(message);
                    return;
                }

            }

        }
    }

    public interface PermissionListener {
        void onGrant();

        void onDenied();

    }


    public interface PermissionGrantListener {
        void onGrant();

    }

    /**
     * 读取文件存储权限
     *
     * @param activity activity
     * @param listener 授权回调
     */
    public static void requestFileStoragePermission(BaseActivity activity, PermissionGrantListener listener) {
        requestPermission(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, listener);
    }

    public static void requestFileStoragePermission(BaseActivity activity, PermissionListener listener) {
        requestPermission(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, listener);
    }


    /**
     * 请求相机和文件存储权限
     *
     * @param activity activity
     * @param listener 授权回调
     */
    public static void requestCameraAndFileStoragePermission(BaseActivity activity, PermissionGrantListener listener) {
        requestPermission(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, listener);
    }

    /**
     * 请求相机和文件存储权限
     *
     * @param activity activity
     * @param listener 授权回调
     */
    public static void requestCameraAndFileStoragePermission(BaseActivity activity, PermissionListener listener) {
        requestPermission(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, listener);
    }

    private static void showPermissionDialogContent(Activity activity, String[] permission, THDialog.OnDialogButtonClickListener onDialogButtonClickListener) {

        if (onDialogButtonClickListener == null) {
            return;
        }

        PermissionTipUtil.showSnackBar(activity, permission);
        onDialogButtonClickListener.OnDialogButtonClick(null, null);
    }

}
