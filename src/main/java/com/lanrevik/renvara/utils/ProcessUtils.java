/*
 * Finds and caches the name of the running process and compares it with the package name to tell
 * the main process apart. getProcessName tries Application.getProcessName on Android 9 and above,
 * then /proc/self/cmdline, then the ActivityManager list of running processes. It stops at the
 * first non-empty result and stores that in sProcessName. The two process checks build on that
 * lookup or on a name the caller supplies.
 */
package com.lanrevik.renvara.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * 进程相关工具类
 */
public final class ProcessUtils {

    /**
     * Cached process name shared by all callers; it is volatile so that the unlocked read in
     * getProcessName sees a value written under the lock. It stays null or empty if every source
     * fails, so a later call tries the sources again.
     */
    private static volatile String sProcessName = null;

    /**
     * 利用私有构造器让其他人无法生成本类
     */
    private ProcessUtils() {

    }

    /**
     * 获取当前进程名
     *
     * @param context 上下文
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        if (context == null) {
            return null;
        }

        // Double-checked: the second isEmpty test under the lock stops threads that waited here
        // from repeating the lookup once another thread has filled the cache.
        synchronized (ProcessUtils.class){//对锁对象加锁
            if (!TextUtils.isEmpty(sProcessName)) {
                return sProcessName;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //android 9.0 以上
                sProcessName = getProcessNameByApplication();
                if (!TextUtils.isEmpty(sProcessName)) {
                    return sProcessName;
                }
            }

            if (TextUtils.isEmpty(sProcessName)) {
                sProcessName = getProcessNameByCmdline();
            }

            if (TextUtils.isEmpty(sProcessName)) {
                sProcessName = getProcessNameByActivityManager(context);
            }
        }
        return sProcessName;
    }

    /**
     * 通过 Application 新的 API 获取进程名。
     * Api>=28时使用
     */
    private static String getProcessNameByApplication() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                final String processName = Application.getProcessName();
                return processName;
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * 通过读取 /proc/self/cmdline 获取进程名。
     */
    private static String getProcessNameByCmdline() {
        String processName = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/self/cmdline"));
            // cmdline holds the arguments separated by NUL bytes, with no newline, so readLine
            // returns the whole content. trim strips leading and trailing characters up to U+0020,
            // which removes trailing NUL padding: "pkg:remote\0" becomes "pkg:remote".
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable ignored) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return processName;
    }

    /**
     * 通过 ActivityManager 获取进程名
     */
    private static String getProcessNameByActivityManager(Context context) {
        if (context == null) {
            return null;
        }
        try {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            final List<ActivityManager.RunningAppProcessInfo> processInfoList = am.getRunningAppProcesses();
            if (processInfoList == null || processInfoList.isEmpty()) {
                return null;
            }

            // Picks the entry whose pid matches this process; returns null if none matches or if
            // any call throws.
            final int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
                if (info.pid == myPid) {
                    return info.processName;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }


    // ========================== 判断当前进程 ==========================

    /**
     * 判断是否是主进程
     *
     * @param context 上下文
     * @return {boolean} true 代表是 false 代表不是
     */
    public static boolean isMainProcess(Context context) {
        final String processName = getProcessName(context);
        // True only when the name equals the package name exactly. A secondary process such as
        // "pkg:remote" returns false, as does a lookup that found nothing.
        return !TextUtils.isEmpty(processName) && context.getPackageName().equals(processName);
    }

    /**
     * 判断是否是当前应用进程
     *
     * @param context     上下文
     * @param processName 进程名
     * @return {boolean} true 代表是 false 代表不是
     */
    public static boolean isCurrentAppProcess(Context context, String processName) {
        if (context == null || TextUtils.isEmpty(processName)) {
            return false;
        }
        return context.getPackageName().equals(processName);
    }

}
