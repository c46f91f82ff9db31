/*
 * Outcome of a system permission request, carrying the request code and the granted or denied
 * permissions.
 */
package com.dortemex.android.lib.permission.onresult.inter;

/**
 * 系统权限申请结果的回调
 */
public interface IPermissionRequestResultCallBack {
    void permissionsAllowed(int requestCode, String[] permissions);

    void permissionsDenied(int requestCode, String[] permissions);
}
