/*
 * Sends error and debug messages to android.util.Log only while WLAppData.DEBUG is true;
 * String.valueOf turns a null msg into the text "null".
 */
package com.dortemex.mpos.utils;

import android.util.Log;

/**
 * Logs only while WLAppData.DEBUG is on.
 */
public class WLLog {

    public static void e(String tag, String msg) {
        if (WLAppData.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (WLAppData.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
