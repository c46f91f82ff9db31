package com.android.tuhukefu.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions for the chat's camera, gallery and voice actions.
 */
public class PermissionUtils {
    /** Called when every permission is already granted; the return value is the caller's own. */
    public interface PermissionRequestSuccessCallBack {
        boolean onHasPermission();
    }

    /** The user's answer to a request. */
    public interface PermissionCheckCallBack {
        void onHasPermission();

        void onUserHasAlreadyTurnedDown(String... permission);

        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    /**
     * Runs the callback when all permissions are held; otherwise shows the hint and asks for the missing ones
     * (the answer arrives in the caller's onRequestPermissionsResult under requestCode).
     */
    public static void checkAndRequestMorePermissions(Activity activity, String[] permissions, String hint, int requestCode,
                                                      PermissionRequestSuccessCallBack callBack) {
        if (activity == null) {
            return;
        }
        List<String> missing = deniedPermissions(activity, permissions);
        if (missing.isEmpty()) {
            if (callBack != null) {
                callBack.onHasPermission();
            }
            return;
        }
        if (hint != null) {
            SafeToastUtils.show(activity, hint, Toast.LENGTH_SHORT);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /** Sorts the answer: all granted; some refused; some refused with "don't ask again". */
    public static void onRequestMorePermissionsResult(Activity activity, String[] permissions, PermissionCheckCallBack callBack) {
        if (activity == null || callBack == null) {
            return;
        }
        List<String> denied = deniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        List<String> dontAsk = new ArrayList<>();
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                dontAsk.add(permission);
            }
        }
        if (dontAsk.isEmpty()) {
            callBack.onUserHasAlreadyTurnedDown(denied.toArray(new String[0]));
        } else {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(dontAsk.toArray(new String[0]));
        }
    }

    private static List<String> deniedPermissions(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions == null) {
            return denied;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
