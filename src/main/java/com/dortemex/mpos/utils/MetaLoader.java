/*
 * Keeps the wx_app_id value read from the manifest meta-data in one shared instance; init must run
 * first, and getWx_app_id returns null until it has, or when the meta-data lacks that key.
 */
package com.dortemex.mpos.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the SDK's settings from the application's manifest meta-data.
 */
public class MetaLoader {
    private static MetaLoader instance = new MetaLoader();
    private String wx_app_id;

    /**
     * If the package lookup fails, the exception is swallowed and the id stays as it was.
     */
    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                // getString gives null when the key is missing or holds a value that is not a
                // string.
                instance.wx_app_id = meta.getString("wx_app_id");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public static MetaLoader getInstance() {
        return instance;
    }

    public String getWx_app_id() {
        return wx_app_id;
    }
}
