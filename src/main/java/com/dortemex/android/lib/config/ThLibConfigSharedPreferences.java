/*
 * Process-wide singleton wrapping the private "LibCommonConfigSP" SharedPreferences file, used to
 * persist and reload the config snapshot.
 */
package com.dortemex.android.lib.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ThLibConfigSharedPreferences {

    private SharedPreferences sharedPreferences;
    private static volatile ThLibConfigSharedPreferences thLibConfigSharedPreferences;

    public static ThLibConfigSharedPreferences getInstance() {
        if (thLibConfigSharedPreferences == null) {
            synchronized (ThLibConfigSharedPreferences.class) {
                if (thLibConfigSharedPreferences == null) {
                    thLibConfigSharedPreferences = new ThLibConfigSharedPreferences();
                }
            }
        }
        return thLibConfigSharedPreferences;
    }

    /**
     * Must run before apply or getValue. Until then sharedPreferences is null and both methods
     * throw NullPointerException.
     */
    public void init(Context context) {
        sharedPreferences = context.getSharedPreferences("LibCommonConfigSP", Context.MODE_PRIVATE);
    }

    /**
     * Editor.apply updates memory at once and writes to disk in the background, so no result or
     * error is reported to the caller.
     */
    public void apply(String key, String value) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public String getValue(String key) {
        // A missing key gives an empty string, not null.
        return sharedPreferences.getString(key, "");
    }
}
