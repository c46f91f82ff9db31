/*
 * Reports on the active network through ConnectivityManager: whether it is connected and, if so,
 * whether it is Wi-Fi or which mobile subtype it uses. Both public methods share activeInfo.
 */
package com.dortemex.mpos.charge.pos.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean checkNet(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /** "WIFI", the mobile subtype name, or "NONE" when there is no connection. */
    public static String getNetInfo(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any connected type other than Wi-Fi returns its subtype name, e.g. "LTE".
        return info.getSubtypeName();
    }

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated the same as having no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
