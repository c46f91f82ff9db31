package com.dortemex.mpos.charge.pos.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /** Screen width in pixels as last measured by getScreenWidth. */
    public static int screenWidth;

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** Height of the status bar in pixels, 0 when the system gives none. */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
