/*
 * Wraps one SharedPreferences file held in a static field. init opens it by name in private mode,
 * and every getter and setter checks that field first, so calls made before init read the given
 * default and drop writes without error.
 */
package com.dortemex.mpos.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file for the SDK, set up by init; before init every read gives its default.
 */
public class WLSharedPreferencesMgr {
    private static SharedPreferences sp;

    public static void init(Context context, String name) {
        // The application context is used so the static field does not keep an activity alive;
        // calling init again switches every later call to the newly named file.
        sp = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        // apply commits to memory at once and writes to disk in the background, so later reads see
        // the value before it is persisted.
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        if (sp != null) sp.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return sp == null ? defValue : sp.getLong(key, defValue);
    }
}
