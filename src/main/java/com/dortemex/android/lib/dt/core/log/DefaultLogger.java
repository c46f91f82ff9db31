package com.dortemex.android.lib.dt.core.log;

import android.util.Log;

import xcrash.ILogger;

/**
 * Logger handed to the crash library; Dt.init sets isDebug from its parameter.
 */
public class DefaultLogger implements ILogger {

    public static boolean isDebug;

    @Override
    public void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
