package com.android.tuhukefu.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * A toast shown at the bottom, and only while the activity is alive.
 */
public class SafeToastUtils {
    public static void show(Activity activity, String msg, int duration) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || msg == null) {
            return;
        }
        Toast toast = Toast.makeText(activity.getApplicationContext(), msg, duration);
        toast.show();
    }
}
