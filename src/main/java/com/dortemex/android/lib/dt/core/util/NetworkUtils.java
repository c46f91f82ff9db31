package com.dortemex.android.lib.dt.core.util;

import android.content.Context;

import com.dortemex.android.lib.util.NetworkUtil;

public class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", "MOBILE" or "NONE": the library's {@link NetworkUtil#getNetInfo}.
     */
    public static String networkType(Context context) {
        try {
            return NetworkUtil.getNetInfo(context);
        } catch (Exception e) {
            return "NONE";
        }
    }
}
