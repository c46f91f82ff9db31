/*
 * Builds GradientDrawable backgrounds and StateListDrawable selectors in code. The factory
 * overloads create a new rectangle or oval and set fill, stroke and corners. The overloads taking
 * an existing GradientDrawable change only its corners and stroke in place, return the same
 * instance and leave its fill untouched.
 */
package com.dortemex.android.lib.uikit.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 描述: 动态代码绘制图形
 */
public class THUiKitShapeUtil {

    /**
     * 状态选择器使用
     */
    public static StateListDrawable getSelector(Drawable enable, Drawable pressed, Drawable defaultCase) {
        StateListDrawable sld = new StateListDrawable();
        // StateListDrawable picks the first state set that matches, so pressed must come before
        // enabled. The empty set comes last and acts as the fallback for disabled views.
        sld.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sld.addState(new int[]{android.R.attr.state_enabled}, enable);
        sld.addState(new int[]{}, defaultCase);
        return sld;
    }

    /**
     * 实例化默认的图形
     */
    public static GradientDrawable getDrawable(int cornerForAll, int colorForBackground, int borderWidth, int colorForBorder) {
        GradientDrawable radiusBackground = new GradientDrawable();
        // The radius is in pixels and applies to all four corners.
        radiusBackground.setCornerRadius(cornerForAll);
        radiusBackground.setColor(colorForBackground);
        radiusBackground.setStroke(borderWidth, colorForBorder);
        return radiusBackground;
    }

    /**
     * 定制每个角度
     */
    public static GradientDrawable getDrawable(float[] cornerRadii, int colorForBackground, int borderWidth, int colorForBorder) {
        GradientDrawable radiusBackground = new GradientDrawable();
        // cornerRadii holds eight values, an x and a y radius for each corner, in the order
        // top-left, top-right, bottom-right, bottom-left.
        radiusBackground.setCornerRadii(cornerRadii);
        radiusBackground.setColor(colorForBackground);
        radiusBackground.setStroke(borderWidth, colorForBorder);
        return radiusBackground;
    }

    /**
     * 在已有图形上定制每个角度和边框
     */
    public static GradientDrawable getDrawable(GradientDrawable gradientDrawable, float[] cornerRadii, int borderWidth, int colorForBorder) {
        // Mutates the passed drawable, so every view sharing that instance sees the change.
        gradientDrawable.setCornerRadii(cornerRadii);
        gradientDrawable.setStroke(borderWidth, colorForBorder);
        return gradientDrawable;
    }

    /**
     * 在已有图形上定制统一的圆角和边框
     */
    public static GradientDrawable getDrawable(GradientDrawable gradientDrawable, int cornerForAll, int borderWidth, int colorForBorder) {
        gradientDrawable.setCornerRadius(cornerForAll);
        gradientDrawable.setStroke(borderWidth, colorForBorder);
        return gradientDrawable;
    }

    /**
     * 实例化圆形图形
     */
    public static GradientDrawable getDrawableCircle(int size, int colorForBackground, int borderWidth, int colorForBorder) {
        GradientDrawable radiusBackground = new GradientDrawable();
        radiusBackground.setShape(GradientDrawable.OVAL);
        // setSize sets the intrinsic width and height, so using the same size for both keeps the
        // oval a circle when the view wraps its content.
        radiusBackground.setSize(size, size);
        radiusBackground.setColor(colorForBackground);
        radiusBackground.setStroke(borderWidth, colorForBorder);
        return radiusBackground;
    }

}
