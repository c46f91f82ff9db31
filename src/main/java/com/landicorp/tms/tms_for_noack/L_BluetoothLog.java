/*
 * Wraps android.util.Log behind one static on/off switch shared by every caller in the process;
 * each level method forwards to Log when enabled and otherwise returns 1 without logging.
 */
package com.landicorp.tms.tms_for_noack;

import android.util.Log;

public class L_BluetoothLog {
    private static final String DEBUG_TAG = "BluetoothLog";
    private static boolean logEnable = true;
    public L_BluetoothLog(){

    }
    public static boolean getBluetoothLogStatus()
    {
        return logEnable;
    }
    public static void setBluetoothLog(boolean flag) {
        // Logs through Log directly, so the change is recorded even when logging is being turned
        // off.
        Log.d(DEBUG_TAG, "log enable="+flag);
        logEnable = flag;
    }

    public static int v(String tag, String msg) {
        // When disabled the return is a fixed 1 rather than Log's byte count.
        if(logEnable)
            return Log.v(tag, msg);
        else
            return 1;
    }

    public static int d(String tag, String msg) {
        if(logEnable)
            return Log.d(tag, msg);
        else
            return 1;
    }

    public static int i(String tag, String msg) {
        if(logEnable)
            return Log.i(tag, msg);
        else
            return 1;
    }

    public static int w(String tag, String msg) {
        if(logEnable)
            return Log.w(tag, msg);
        else
            return 1;
    }

    public static int e(String tag, String msg) {
        if(logEnable)
            return Log.e(tag, msg);
        else
            return 1;
    }
    public static int e(String tag, String msg, Throwable tr){
        if(logEnable)
            return Log.e(tag, msg, tr);
        else
            return 1;
    }

}
