/*
 * Static logcat helpers that write debug and error lines under a fixed or given tag, all gated by
 * the isDebug switch.
 */
package com.dortemex.android.lib.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 基础 logcat 日志
 */
public class BaseLogUtil {

    public static final String TAG = "BaseLogUtil";

    /**
     * Public and mutable; when false, every method here does nothing.
     */
    public static boolean isDebug = true;

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // A null or empty message is logged as the text "null" so that Log never receives null.
        if (isDebug) Log.d(tag, TextUtils.isEmpty(msg) ? "null" : msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, TextUtils.isEmpty(msg) ? "null" : msg);
    }
}
