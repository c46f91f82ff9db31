/*
 * Checks runtime permissions and sorts the system's answer to a permission request into a granted
 * or a denied callback, with an optional toast when something was refused.
 */
package com.dortemex.android.lib.permission.onresult;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.dortemex.android.lib.permission.onresult.inter.IPermissionRequestResultCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限检查与系统申请结果的分发
 */
public class PermissionUtil {

    /**
     * True only if every listed permission is granted; an empty list returns true because the loop
     * never runs.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,
                                                  IPermissionRequestResultCallBack callBack) {
        // Defaults to showing the denied toast.
        onRequestPermissionsResult(activity, requestCode, permissions, grantResults, callBack, true);
    }

    /**
     * @param showDeniedTip 被拒绝时是否提示去设置里开启
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults,
                                                  IPermissionRequestResultCallBack callBack, boolean showDeniedTip) {
        // A permission with no matching entry in grantResults counts as denied, as does any result
        // other than PERMISSION_GRANTED.
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // Success needs at least one permission and no denial; an empty permissions array falls
        // through to permissionsDenied with an empty list.
        if (permissions.length > 0 && denied.isEmpty()) {
            callBack.permissionsAllowed(requestCode, permissions);
            return;
        }
        // The toast is skipped when the activity is finishing.
        if (showDeniedTip && !activity.isFinishing()) {
            Toast.makeText(activity, "权限被拒绝，可在系统设置中开启", Toast.LENGTH_SHORT).show();
        }
        callBack.permissionsDenied(requestCode, denied.toArray(new String[0]));
    }
}
