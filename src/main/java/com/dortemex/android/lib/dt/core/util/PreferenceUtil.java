package com.dortemex.android.lib.dt.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * DT's own preferences: the fetched config sections and the app's background time.
 */
public class PreferenceUtil {

    private static final String NAME = "th_dt_preference";

    private static PreferenceUtil instance;

    private final SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtil(context);
        }
        return instance;
    }

    public static String getString(Context context, String key, String defValue) {
        return getInstance(context).preferences.getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getInstance(context).preferences.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void saveLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
