package com.lanrevik.renvara.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Gives a view a rounded solid (and optionally stroked) background made in code.
 */
public class ViewBgUtil {

    public static void setShapeBg(View view, int color, int radius) {
        setShapeBg(view, color, 0, 0, radius);
    }

    /** radii: eight values, two per corner, clockwise from top left. */
    public static void setShapeBg(View view, int color, float[] radii) {
        setShapeBg(view, color, 0, 0, radii);
    }

    public static void setShapeBg(View view, int fillColor, int strokeColor, int strokeWidth, int radius) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = shape(fillColor, strokeColor, strokeWidth);
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }

    public static void setShapeBg(View view, int fillColor, int strokeColor, int strokeWidth, float[] radii) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = shape(fillColor, strokeColor, strokeWidth);
        drawable.setCornerRadii(radii);
        view.setBackground(drawable);
    }

    /**
     * colors[0] is the normal fill, colors[1] the fill while the view is in the state stateAttr (e.g.
     * android.R.attr.state_pressed).
     */
    public static void setSelectorBg(View view, int stateAttr, int[] colors, int radius) {
        if (view == null || colors == null || colors.length < 2) {
            return;
        }
        GradientDrawable normal = shape(colors[0], 0, 0);
        normal.setCornerRadius(radius);
        GradientDrawable inState = shape(colors[1], 0, 0);
        inState.setCornerRadius(radius);
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{stateAttr}, inState);
        selector.addState(new int[]{}, normal);
        view.setBackground(selector);
    }

    /** One key per context object, to tell whether a dialog belongs to this screen. */
    public static String getContextUniqueKey(Context context) {
        return context == null ? "" : context.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(context));
    }

    private static GradientDrawable shape(int fillColor, int strokeColor, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(fillColor);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }
}
