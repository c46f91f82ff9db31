/*
 * Wraps one private preferences file held in static fields, so the static put and get methods work
 * anywhere once getInstance has opened it. Before that, writes are dropped and reads return the
 * default.
 */
package com.dortemex.android.lib.track.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One preferences file, opened by getInstance; getData gives the default until then.
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil instance;
    private static SharedPreferences preferences;

    private SharedPreferencesUtil(Context context, String name) {
        preferences = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call opens a file; later calls with another name still get the first file's
     * instance.
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context, String name) {
        if (instance == null) {
            instance = new SharedPreferencesUtil(context, name);
        }
        return instance;
    }

    /**
     * Stores a String, Integer, Long, Float or Boolean; anything else as its text.
     */
    public static void putData(String key, Object value) {
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // A null value goes through putString, which Android treats as removing the key; other
            // types, such as Double, are stored as text.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply writes to disk in the background and reports no failure.
        editor.apply();
    }

    /**
     * Read with the type of the default value.
     */
    public static Object getData(String key, Object defValue) {
        if (preferences == null) {
            return defValue;
        }
        // The default's type picks the getter; a stored value of a different type makes that
        // getter throw ClassCastException.
        if (defValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return preferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return preferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defValue);
        }
        // Other defaults, such as a Double 1.5, are looked up with the text "1.5" as default, so a
        // value stored by putData comes back as a String.
        String value = preferences.getString(key, defValue == null ? null : String.valueOf(defValue));
        return value != null ? value : defValue;
    }
}
