/*
 * Holds an application Context and a debug flag read from the app's FLAG_DEBUGGABLE bit, and
 * forwards info messages to the shared LogUtil. init must run before APP_DBG means anything.
 */
package com.lanrevik.renvara.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dortemex.android.lib.util.log.LogUtil;

public class LogUtils {

    private static String TAG = "PARTS_LOG";

    static Context mContext;


    public static boolean APP_DBG;

    public static void init(Context context) {
        mContext = context;

        APP_DBG = isApkDebugable();
    }

    /**
     * 判断自身apk是否是debug版本
     */
    public static boolean isApkDebugable() {
        try {
            // If called before init, mContext is null, and the caught exception makes this return
            // false.
            ApplicationInfo info = mContext.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

    public static void i(String msg) {
        LogUtil.i(msg);
    }

    public static void json(String json) {
        // JSON text is logged as a plain info message, with no formatting.
        LogUtil.i(json);
    }

}
