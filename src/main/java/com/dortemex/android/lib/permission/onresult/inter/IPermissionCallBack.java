/*
 * Outcomes before the system request: the permission is already granted, or the user cancelled in
 * the explaining dialog.
 */
package com.dortemex.android.lib.permission.onresult.inter;

/**
 * 申请权限前的回调：已有权限，或用户在说明框里取消了申请
 */
public interface IPermissionCallBack {
    void onHasPermission();

    void onUserCancelPermission(String... permissions);
}
