/*
 * Detects the phone maker from Build.MANUFACTURER and Build.BRAND so the matching push service can
 * be picked. Each public check passes its lowercase name fragments to the shared helper.
 */
package com.renvara.push.core;

import android.os.Build;

import java.util.Locale;

/**
 * Which phone maker's system the app runs on, to pick that maker's push service.
 */
public class RomUtils {

    private static boolean is(String... names) {
        // A null value counts as empty. Lowercasing with Locale.US keeps the result the same under
        // locales with other case rules, such as Turkish.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.US);
        for (String name : names) {
            // A fragment found anywhere in either field is a match, so a brand of "HONOR" makes
            // isHuawei true even when the manufacturer differs.
            if (manufacturer.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return is("huawei", "honor");
    }

    public static boolean isXiaomi() {
        return is("xiaomi", "redmi");
    }

    public static boolean isOppo() {
        return is("oppo", "realme", "oneplus");
    }
}
