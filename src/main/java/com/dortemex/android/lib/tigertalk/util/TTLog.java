/*
 * Writes info-level lines straight to the Android log.
 */
package com.dortemex.android.lib.tigertalk.util;

import android.util.Log;

/**
 * TigerTalk's log.
 */
public class TTLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
