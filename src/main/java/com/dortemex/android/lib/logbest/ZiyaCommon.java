/*
 * Process-wide holder of the values set once by init: app id, device id, package name, version
 * name and code, the application context and the user-id callback, read through static getters by
 * the rest of the library.
 */
package com.dortemex.android.lib.logbest;

import android.content.Context;
import android.text.TextUtils;

public final class ZiyaCommon {

    static ZiyaCommonCallBack sZiyaCommonCallBack;

    private static boolean initialized = false;
    private static String packageName;
    private static String appVersion;
    private static String buildCode;
    private static String deviceId;
    private static Context appContext;
    private static String appId;
    private static String logDir;
    public static String nativeLibDir;

    private ZiyaCommon() {
    }

    /**
     * Only the first call has effect, even when its context is null, which leaves every field
     * except appId and the callback null. A null or empty deviceId falls back to the Android ID.
     */
    public static synchronized void init(Context context, String appId, String deviceId, ZiyaCommonCallBack callBack) {
        if (initialized) return;
        initialized = true;
        ZiyaCommon.appId = appId;
        ZiyaCommon.sZiyaCommonCallBack = callBack;

        if (null == context) return;
        if (null != (appContext = context.getApplicationContext()))
            context = appContext;
        if (null == deviceId || deviceId.equals("")) {
            ZiyaCommon.deviceId = Util.getAndroidId(context);
        } else {
            ZiyaCommon.deviceId = deviceId;
        }

        packageName = context.getPackageName();

        if (TextUtils.isEmpty(packageName))
            packageName = "unknown";

        appVersion = Util.getAppVersion(context);

        buildCode = Util.getAppVersionCode(context);
    }

    public static String getUserId() {
        // Falls back to a fixed default id when init was given no callback.
        if (null != sZiyaCommonCallBack) return sZiyaCommonCallBack.getUserId();
        return "default-ziya-unionid";
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getBuildCode() {
        return buildCode;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getAppId() {
        return appId;
    }
}
