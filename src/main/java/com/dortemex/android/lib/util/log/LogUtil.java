/*
 * Thin wrappers over android.util.Log that write only while the public isDebug flag is true.
 * Overloads without a tag use LogUtil, and null or empty messages are logged as the text "null".
 */
package com.dortemex.android.lib.util.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具：logcat 输出，TAG 默认为 LogUtil
 */
public class LogUtil {

    public static final String TAG = "LogUtil";

    /**
     * Public and mutable, so any caller can silence every level at once; it starts as true.
     */
    public static boolean isDebug = true;

    private static String msg(String msg) {
        return TextUtils.isEmpty(msg) ? "null" : msg;
    }

    public static void v(String msg) {
        v(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (isDebug) Log.v(tag, msg(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (isDebug) Log.i(tag, msg(msg));
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, msg(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, msg(msg));
    }
}
