package com.android.tuhukefu.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

/**
 * Colours for the server-styled buttons and texts of dynamic forms.
 */
public class ShapeDrawableUtils {
    private static final int DEFAULT_COLOR = 0xFF333333;

    /** The drawable with a 1px border and fill in the given colours (a colour that can't be read is left as it was). */
    public static GradientDrawable getDrawable(GradientDrawable drawable, String strokeColor, String solidColor) {
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (isColor(strokeColor)) {
            drawable.setStroke(1, Color.parseColor(strokeColor));
        }
        if (isColor(solidColor)) {
            drawable.setColor(Color.parseColor(solidColor));
        }
        return drawable;
    }

    /** The colour of a "#RRGGBB" text; dark grey when there is none or it can't be read. */
    public static int parseColor(String color) {
        return isColor(color) ? Color.parseColor(color) : DEFAULT_COLOR;
    }

    private static boolean isColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        try {
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
