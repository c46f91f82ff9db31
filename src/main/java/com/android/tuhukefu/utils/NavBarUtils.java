/*
 * Reads the platform's status_bar_height dimension, returning 0 for a null context or when
 * getIdentifier finds no such resource.
 */
package com.android.tuhukefu.utils;

import android.content.Context;

/**
 * System bar sizes.
 */
public class NavBarUtils {
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
