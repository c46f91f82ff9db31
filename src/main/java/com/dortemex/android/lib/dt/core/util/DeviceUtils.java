package com.dortemex.android.lib.dt.core.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;

import com.dortemex.android.lib.dt.core.ContextHolders;

import java.io.File;

/**
 * Device facts for reports. Sizes are in MB.
 */
public class DeviceUtils {

    /**
     * Set by Dt.init from InitParameter; when empty the system ANDROID_ID is used.
     */
    public static String androidID;

    private DeviceUtils() {
    }

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidID)) {
            return androidID;
        }
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAbi() {
        if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS[0];
        }
        return "";
    }

    public static String getMobileModel() {
        return Build.MODEL;
    }

    public static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static long getTotalDiskSize() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return statFs.getTotalBytes() / (1024 * 1024);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getAvailableDiskSize() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            return statFs.getAvailableBytes() / (1024 * 1024);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getTotalMemory() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info != null ? info.totalMem / (1024 * 1024) : 0;
    }

    public static long getMemUnused() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info != null ? info.availMem / (1024 * 1024) : 0;
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        try {
            ActivityManager am = (ActivityManager) ContextHolders.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            return info;
        } catch (Exception e) {
            return null;
        }
    }
}
