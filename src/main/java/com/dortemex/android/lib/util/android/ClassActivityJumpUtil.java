/*
 * Starts an activity by class, with optional extras, flags and request code; every overload ends
 * in the five-argument form, and the shorter ones pass -1 for flags.
 */
package com.dortemex.android.lib.util.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 类描述：class 跳转方式不打印日志
 **/
public class ClassActivityJumpUtil {

    public static void jumpActivity(Activity activity, Class<?> jump, Bundle bundle) {
        jumpActivity(activity, jump, bundle, -1, 0);
    }

    public static void jumpActivity(Activity activity, Class<?> jump, Bundle bundle, int requestCode) {
        jumpActivity(activity, jump, bundle, -1, requestCode);
    }

    public static void jumpActivity(Activity activity, Class<?> jump, Bundle bundle, int flags, int requestCode) {

        Intent intent = new Intent(activity, jump);

        if (flags > 0) {
            intent.setFlags(flags);
        }

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // Only positive values apply: flags -1 skips setFlags, and requestCode 0 uses
        // startActivity, so no result comes back.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
