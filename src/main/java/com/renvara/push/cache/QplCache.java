/*
 * Stores the push token and push platform name as strings in one private preferences file named
 * qpl_cache, through static helpers that each open the file from the given Context. Writes use
 * apply, so they are queued instead of finished before return; reads return null when a key was
 * never stored or was removed.
 */
package com.renvara.push.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 消息推送缓存
 */
public class QplCache {

    public static final String PLATFORM_MI = "xiaomi";
    public static final String PLATFORM_HUAWEI = "huawei";
    public static final String PLATFORM_OPPO = "oppo";
    public static final String PLATFORM_UM = "umeng";
    public static final String PLATFORM_OTHER = "other";

    private static final String FILE_QPL_CACHE = "qpl_cache";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_PLATFORM = "platform";

    public static void putToken(Context context, String token) {
        getSharedPreferences(context).edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * Returns null if no token was stored; HuaweiPush writes an empty string on unregister, so
     * callers can see either null or an empty string.
     */
    public static String getToken(Context context) {
        return getSharedPreferences(context).getString(KEY_TOKEN, null);
    }

    public static void delToken(Context context) {
        getSharedPreferences(context).edit().remove(KEY_TOKEN).apply();
    }

    public static void putPlatform(Context context, String platform) {
        getSharedPreferences(context).edit().putString(KEY_PLATFORM, platform).apply();
    }

    public static String getPlatform(Context context) {
        return getSharedPreferences(context).getString(KEY_PLATFORM, null);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_QPL_CACHE, Context.MODE_PRIVATE);
    }

    public static void delPlatform(Context context) {
        getSharedPreferences(context).edit().remove(KEY_PLATFORM).apply();
    }
}
