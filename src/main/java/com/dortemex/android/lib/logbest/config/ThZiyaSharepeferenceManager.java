/*
 * Wraps one private SharedPreferences file behind a lazily created singleton, storing and reading
 * string values. init(Context) must run first, because until then the preferences field is null
 * and every read or write throws NullPointerException.
 */
package com.dortemex.android.lib.logbest.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ThZiyaSharepeferenceManager {

    private static ThZiyaSharepeferenceManager mThZiyaSharepeferenceManager;
    private SharedPreferences sp = null;

    private ThZiyaSharepeferenceManager() {
    }

    public static ThZiyaSharepeferenceManager getInstance() {
        if (mThZiyaSharepeferenceManager == null) {
            synchronized (ThZiyaSharepeferenceManager.class) {
                if (mThZiyaSharepeferenceManager == null) {
                    mThZiyaSharepeferenceManager = new ThZiyaSharepeferenceManager();
                }
            }
        }

        return mThZiyaSharepeferenceManager;
    }

    public void init(Context context){
        sp = context.getSharedPreferences("ziya_sp_data",Context.MODE_PRIVATE);
    }

    public void commit(String key, String value){
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key,value);
        // commit writes to disk before returning, and its boolean result is discarded.
        editor.commit();
    }
    public void apply(String key, String value){
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // apply queues the disk write and returns at once, while reads in this process see the new
        // value immediately.
        editor.apply();
    }
    public String getData(String key){
        // A missing key yields an empty string.
        return sp.getString(key,"");
    }
    public String getData(String key, String value){
        return sp.getString(key,value);
    }
}
