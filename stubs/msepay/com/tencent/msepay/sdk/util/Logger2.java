// Stand-in for the Tencent MSEPay SDK's Logger2 (vendor AAR, not served): logs through android.util.Log.
package com.tencent.msepay.sdk.util;

import android.util.Log;

public class Logger2 {
    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg, String detail) {
        Log.e(tag, msg + ": " + detail);
    }
}
