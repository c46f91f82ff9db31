/*
 * Reads the screen size and the system bar heights, all in pixels, from a Context's resources.
 */
package com.dortemex.android.lib.uikit.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 描述: 屏幕尺寸工具类
 */
public class THUiKitScreenUtil {

    /**
     * 屏幕宽度 (px)
     */
    public static int getScreenWidth(Context context) {
        // Both dimensions come from the resources' display metrics, so they follow that context's
        // current configuration.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度 (px)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度 (px)，取不到时为 0
     */
    public static int getStatusHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    /**
     * 导航栏高度 (px)，取不到时为 0
     */
    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /**
     * Looks the name up as a framework dimen. getIdentifier returns 0 when the platform has no
     * such resource, and that yields 0 instead of an exception.
     */
    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
