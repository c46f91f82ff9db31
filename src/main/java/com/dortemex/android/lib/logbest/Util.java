/*
 * Static device and app helpers used when the library starts and writes logs: the Android ID,
 * version name and code, the current process name, and day-level times from one shared yyyy-MM-dd
 * formatter. Failed lookups fall back to empty text, "unknown" or zero instead of throwing.
 */
package com.dortemex.android.lib.logbest;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Util {

    public static String androidId;
    /**
     * SimpleDateFormat is not thread-safe, so every use below locks on this instance.
     */
    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Returns the start of today in the device time zone: formatting drops the time of day and
     * parsing the text back gives its midnight, so 15:30 becomes 00:00 of the same day. Returns 0
     * if parsing fails.
     */
    public static long getCurrentTime() {
        long currentTime = System.currentTimeMillis();
        long dayMill = 0L;
        try {
            synchronized (sDateFormat) {
                dayMill = sDateFormat.parse(sDateFormat.format(new Date(currentTime))).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dayMill;
    }

    /**
     * The ID is cached in the static field; a null result is stored as empty, and an empty cache
     * is queried again on the next call.
     */
    public static String getAndroidId(Context context) {
        if (TextUtils.isEmpty(androidId)) {
            try {
                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                androidId = id != null ? id : "";
            } catch (Exception e) {
                androidId = "";
            }
        }
        return androidId;
    }

    /**
     * -1 marks a failed lookup and yields an empty string; otherwise the version code is returned
     * as decimal text.
     */
    public static String getAppVersionCode(Context context) {
        long appCode = -1;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appCode = info.versionCode;
        } catch (Exception e) {

        }

        if (appCode != -1) {
            return appCode + "";
        } else {
            return "";
        }
    }

    public static String getAppVersion(Context context) {
        String version = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {

        }

        if (TextUtils.isEmpty(version)) {
            return "unknown";
        } else {
            return version;
        }
    }

    public static String getDateStr(long longTime) {
        synchronized (sDateFormat) {
            return sDateFormat.format(new Date(longTime));
        }
    }

    /**
     * True only when processName equals the package name, the name Android gives the default
     * process; a process declared with a suffix such as :push gives false.
     */
    public static boolean isCurrentAppProcess(Context context, String processName) {
        String pkgName = context.getPackageName();
        return pkgName.equals(processName);
    }

    /**
     * Finds this process by matching its pid in the running-process list; returns empty for a null
     * context, an empty list, no match or any exception.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningPro = mgr.getRunningAppProcesses();
            if (runningPro == null || runningPro.size() <= 0) {
                return "";
            }

            for (int i = 0; i < runningPro.size(); i++) {
                ActivityManager.RunningAppProcessInfo ret = runningPro.get(i);
                if (ret != null && ret.pid == android.os.Process.myPid()) {
                    return ret.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
