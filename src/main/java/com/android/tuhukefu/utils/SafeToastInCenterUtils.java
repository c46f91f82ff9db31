package com.android.tuhukefu.utils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A toast shown in the centre, and only while the activity is alive.
 */
public class SafeToastInCenterUtils {
    public static void show(Activity activity, String msg, int duration) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || msg == null) {
            return;
        }
        Toast toast = Toast.makeText(activity.getApplicationContext(), msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
