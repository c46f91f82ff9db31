/*
 * Static log helpers under the "ThDt" tag, gated by the debug flag DefaultLogger holds.
 */
package com.dortemex.android.lib.dt.core.log;

import android.util.Log;

/**
 * DT's log: verbose and info lines show only in debug mode, errors always.
 */
public class ThDtLog {

    private static final String TAG = "ThDt";

    private ThDtLog() {
    }

    public static void v(String msg) {
        if (DefaultLogger.isDebug) {
            // String.valueOf turns a null message into "null" rather than passing null to Log.
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DefaultLogger.isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
