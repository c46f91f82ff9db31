/*
 * A shared builder for view backgrounds. The setters change fields on one process-wide instance
 * and return it for chaining, and generateDrawable turns the current fields into a new
 * GradientDrawable. That drawable has a corner radius, a stroke, and either a solid fill or a
 * left-to-right two-colour gradient. Settings stay in place between calls and across callers until
 * they are set again, so each caller must set every field it relies on. newSelector and
 * newColorSelector build state-dependent drawables and colour lists from resource ids or direct
 * values, without using the shared fields.
 */
package com.dortemex.android.lib.util.jk;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class JKDSGenerator {

    /**
     * roundRadius and strokeWidth are passed straight to GradientDrawable, which treats them as
     * pixels, not dp.
     */
    private int roundRadius = 4;
    private int strokeColor = Color.parseColor("#2E3135");// 描边
    private int fillColor = Color.parseColor("#DFDFE0");//填充
    private int strokeWidth = 5;// 描边宽度
    /**
     * startColor and endColor stay 0 (fully transparent) until set, and are read only when
     * isGradient is true.
     */
    private int startColor;
    private int endColor;
    private boolean isGradient;


    private JKDSGenerator() {

    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates INSTANCE exactly once, even across threads.
     */
    private static class LazyHolder {
        private static final JKDSGenerator INSTANCE = new JKDSGenerator();
    }

    public static final JKDSGenerator getInstance() {
        return LazyHolder.INSTANCE;
    }

    public JKDSGenerator setGradient(boolean isGradient) {
        this.isGradient = isGradient;
        return getInstance();
    }

    // 渐变色
    public JKDSGenerator setStartColor(int startColor) {
        this.startColor = startColor;
        return getInstance();
    }

    public JKDSGenerator setEndColor(int endColor) {
        this.endColor = endColor;
        return getInstance();
    }

    public JKDSGenerator setRoundRadius(int roundRadius) {
        this.roundRadius = roundRadius;
        return getInstance();
    }

    public JKDSGenerator setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return getInstance();
    }

    public JKDSGenerator setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return getInstance();
    }

    public JKDSGenerator setStrokeColor(String strokeColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without a leading '#'.
        this.strokeColor = Color.parseColor(strokeColor);
        return getInstance();
    }

    public JKDSGenerator setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return getInstance();
    }


    public Drawable generateDrawable() {
        GradientDrawable gd = new GradientDrawable();// 创建drawable
        // In gradient mode fillColor is ignored, because setColors sets the fill from the two
        // gradient colours instead.
        if (!isGradient) {
            gd.setColor(fillColor);
        } else {
            int[] colors = {startColor, endColor};
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gd.setColors(colors);
            gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        }
        gd.setCornerRadius(roundRadius);
        gd.setStroke(strokeWidth, strokeColor);
        return gd;
    }


    public String getColorValid(String colorSource) {
        String colorNew = colorSource;
        // Drops everything up to and including the first '#': "#FF0000" gives "FF0000" and "ab#12"
        // gives "12". A string without '#' comes back unchanged, and null throws
        // NullPointerException.
        int pos = colorSource.indexOf("#");
        if (pos >= 0) {
            colorNew = colorSource.substring(pos+1);
        }
        return colorNew;

    }


    public void setViewBg(View v) {
        // A fresh drawable is built on each call, so views never share one Drawable instance.
        Drawable drawable = generateDrawable();
        v.setBackgroundDrawable(drawable);
    }

    public <T> StateListDrawable newSelector(Context context, T idNormal,
                                             T idPressed, T idFocused) {
        StateListDrawable bg = new StateListDrawable();
        Drawable normal = null;
        Drawable pressed = null;
        Drawable focused = null;
        // An Integer is treated as a drawable resource id and a Drawable is used as is. Any other
        // type leaves that state's drawable null.
        if (idNormal instanceof Integer) {
            normal = context.getResources().getDrawable((Integer) idNormal);
        } else if (idNormal instanceof Drawable) {
            normal = (Drawable) idNormal;
        }
        if (idPressed instanceof Integer) {
            pressed = context.getResources().getDrawable((Integer) idPressed);
        } else if (idPressed instanceof Drawable) {
            pressed = (Drawable) idPressed;
        }
        if (idFocused instanceof Integer) {
            focused = context.getResources().getDrawable((Integer) idFocused);
        } else if (idFocused instanceof Drawable) {
            focused = (Drawable) idFocused;
        }


        // StateListDrawable uses the first state set that matches, in the order added, so pressed
        // beats selected. The third argument is shown for the selected state. The final empty set
        // catches disabled views, which get the normal drawable.
        bg.addState(new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled}, pressed);
        bg.addState(new int[]{android.R.attr.state_selected,
                android.R.attr.state_enabled}, focused);
        bg.addState(new int[]{android.R.attr.state_enabled}, normal);
        bg.addState(new int[]{}, normal);
        return bg;
    }


    public <T> ColorStateList newColorSelector(Context context, T normal,
                                               T pressed, T focused) {
        // A value of an unmatched type leaves its colour at 0, which is transparent.
        int colorNormal = 0;
        int colorPressed = 0;
        int colorFocused = 0;
        if (normal instanceof Integer) {
            // An Integer is read as a colour resource id, and a String is parsed by
            // Color.parseColor, such as "#RRGGBB".
            colorNormal = context.getResources().getColor((Integer) normal);
        } else if (normal instanceof String) {
            colorNormal = Color.parseColor((String) normal);
        }
        if (pressed instanceof Integer) {
            colorPressed = context.getResources().getColor((Integer) pressed);
        } else if (pressed instanceof String) {
            colorPressed = Color.parseColor((String) pressed);
        }
        if (focused instanceof Integer) {
            colorFocused = context.getResources().getColor((Integer) focused);
        } else if (focused instanceof String) {
            colorFocused = Color.parseColor((String) focused);
        }

        // colors must line up with the rows of states: selected, pressed, then enabled.
        // ColorStateList also picks the first matching row.
        int[] colors = {colorFocused, colorPressed, colorNormal};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_selected, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[2] = new int[]{android.R.attr.state_enabled};

        return new ColorStateList(states, colors);
    }
}
