/*
 * Returns the first entry of the supported ABI list, which the platform orders by preference, or
 * an empty string when there is none.
 */
package com.dortemex.android.lib.util;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 设备首选 ABI，如 arm64-v8a
     */
    public static String getAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length > 0) {
            return abis[0];
        }
        return "";
    }
}
