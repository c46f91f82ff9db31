/*
 * Builds background drawables and state selectors for views from one shared, configurable
 * generator. Chained setters store shape settings in the single instance's fields.
 * generateDrawable reads them into a new GradientDrawable that is either a solid fill or a
 * left-to-right two-color gradient, with corner radius and stroke applied, and setViewBg puts that
 * result on a view. Because every caller shares the same instance, settings from earlier calls
 * persist until changed, so each drawable reflects whatever was last set. newSelector and
 * newColorSelector ignore that state and build state-based drawables and color lists from resource
 * ids, drawables or color strings.
 */
package com.dortemex.android.lib.widget.jk.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * @desc ：Drawable创建类
 */

public class JKDSGenerator {
    //是否使用渐变色
    private boolean isGradient;
    /**
     * Gradient end colors: they stay 0 until set and are read only when isGradient is true.
     */
    private int startColor;
    private int endColor;

    //元件的外角
    private int roundRadius = 4;
    //边框颜色
    private int strokeColor = Color.parseColor("#2E3135");
    //填充颜色
    private int fillColor = Color.parseColor("#DFDFE0");
    //边框大小
    private int strokeWidth = 5;

    private JKDSGenerator() {

    }

    /**
     * The holder class loads, and the instance is created, only on the first getInstance call, and
     * JVM class initialization runs that creation once.
     */
    private static class LazyHolder {
        private static final JKDSGenerator INSTANCE = new JKDSGenerator();
    }

    public static final JKDSGenerator getInstance() {
        return JKDSGenerator.LazyHolder.INSTANCE;
    }

    public JKDSGenerator setGradient(boolean isShow) {
        this.isGradient = isShow;
        return this;
    }

    public JKDSGenerator setStartColor(int startColor) {
        this.startColor = startColor;
        return this;
    }

    public JKDSGenerator setEndColor(int endColor) {
        this.endColor = endColor;
        return this;
    }

    /**
     * 圆角
     *
     * @return
     */
    public JKDSGenerator setRoundRadius(int roundRadius) {
        // Returns the shared instance, which is this same object because the private constructor
        // allows no other, so chaining works as with the setters above.
        this.roundRadius = roundRadius;
        return JKDSGenerator.getInstance();
    }

    public JKDSGenerator setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return JKDSGenerator.getInstance();
    }

    /**
     * 边框色
     *
     * @param strokeColor 颜色
     * @return
     */
    public JKDSGenerator setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return JKDSGenerator.getInstance();
    }

    /**
     * 边框色
     *
     * @param strokeColor 颜色
     * @return
     */
    public JKDSGenerator setStrokeColor(String strokeColor) {
        String color = strokeColor;
        // Color.parseColor accepts forms like "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on anything else, which leaves the previous stroke color in
        // place.
        this.strokeColor = Color.parseColor(color);
        return JKDSGenerator.getInstance();
    }

    /**
     * 边宽
     *
     * @param strokeWidth 宽度
     * @return
     */
    public JKDSGenerator setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return JKDSGenerator.getInstance();
    }

    /**
     * Each call returns a new drawable, so drawables handed out earlier are not changed by later
     * setter calls.
     */
    public Drawable generateDrawable() {
        //使用代碼設置Drawable
        GradientDrawable drawable = new GradientDrawable();
        //设置颜色
        if (!isGradient) {
            drawable.setColor(fillColor);
        } else {
            //渐变起始颜色，终端颜色数组
            int[] colors = {startColor, endColor};
            // Two colors span the full width: start color at the left edge, end color at the
            // right.
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            drawable.setColors(colors);
            //渐变方向
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        }
        //设置拐角弧度
        drawable.setCornerRadius(roundRadius);
        //设置描边宽度和颜色
        drawable.setStroke(strokeWidth, strokeColor);

        return drawable;
    }

    /**
     * Strips everything up to and including the first '#': "#FF0000" gives "FF0000", "a#12" gives
     * "12", and a string without '#' comes back unchanged.
     */
    public String getColorValid(String color) {
        int index = color.indexOf("#");
        if (index >= 0) {
            color = color.substring(index + 1);
        }
        return color;
    }

    public void setViewBg(View view) {
        // Uses the current shared settings, so the setters must be called before this.
        view.setBackgroundDrawable(generateDrawable());
    }

    /**
     * 生成新的Selector
     * android:state_selected 是否被选择
     * android:state_pressed 是否被按压
     * android:state_checked 是否被选中
     * android:state_serializable 是否可序列化==》不用
     * android:state_enabled 是否可用
     * android:state_window_focused 是否获得窗口焦点==》不用
     * android:state_hovered api14
     * android:state_activated api11
     * android:state_focused 是否获得焦点
     *
     * @param normal   正常
     * @param pressed  按压
     * @param selected 选中
     */
    public <T> StateListDrawable newSelector(Context context, T normal, T pressed, T selected) {
        // StateListDrawable uses the first state set a view matches, so the order below decides
        // priority: a view that is both pressed and selected shows the pressed drawable.
        StateListDrawable bg = new StateListDrawable();

        Drawable normalDrawable = null;
        Drawable pressedDrawable = null;
        Drawable selectedDrawable = null;

        // An Integer argument is treated as a drawable resource id; an argument that is neither an
        // Integer nor a Drawable leaves its slot null.
        if (normal instanceof Integer) {
            normalDrawable = context.getResources().getDrawable((Integer) normal);
        } else if (normal instanceof Drawable) {
            normalDrawable = (Drawable) normal;
        }
        if (pressed instanceof Integer) {
            pressedDrawable = context.getResources().getDrawable((Integer) pressed);
        } else if (pressed instanceof Drawable) {
            pressedDrawable = (Drawable) pressed;
        }
        if (selected instanceof Integer) {
            selectedDrawable = context.getResources().getDrawable((Integer) selected);
        } else if (selected instanceof Drawable) {
            selectedDrawable = (Drawable) selected;
        }
        //需要加上限制条件：和（）中一样
        //非选中且使能：默认正常
        bg.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
        bg.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, selectedDrawable);
        //不会满足则恢复默认
        bg.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        // The empty set matches every state, so it catches disabled views; it must stay last or it
        // would shadow the entries added after it.
        bg.addState(new int[]{}, normalDrawable);
        return bg;
    }


    /**
     * 生成新的ColorSelector
     * android:state_selected 是否被选择
     * android:state_pressed 是否被按压
     * android:state_checked 是否被选中
     * android:state_serializable 是否可序列化==》不用
     * android:state_enabled 是否可用
     * android:state_window_focused 是否获得窗口焦点==》不用
     * android:state_hovered api14
     * android:state_activated api11
     * android:state_focused 是否获得焦点
     *
     * @param context  context
     * @param normal   是否正常
     * @param pressed  是否按压
     * @param selected 是否选中
     * @return ColorStateList
     */
    public <T> ColorStateList newColorSelector(Context context, T normal, T pressed, T selected) {
        // Each color stays 0 when its argument is neither an Integer color resource id nor a
        // String accepted by Color.parseColor.
        int disabledColor = 0;
        int activedColor = 0;
        int defaultColor = 0;

        if (normal instanceof Integer) {
            defaultColor = context.getResources().getColor((Integer) normal);
        } else if (normal instanceof String) {
            defaultColor = Color.parseColor((String) normal);
        }
        if (pressed instanceof Integer) {
            activedColor = context.getResources().getColor((Integer) pressed);
        } else if (pressed instanceof String) {
            activedColor = Color.parseColor((String) pressed);
        }
        if (selected instanceof Integer) {
            disabledColor = context.getResources().getColor((Integer) selected);
        } else if (selected instanceof String) {
            disabledColor = Color.parseColor((String) selected);
        }

        // Colors and states are matched by index: the selected color pairs with selected+enabled,
        // the pressed color with pressed+enabled, and the normal color with enabled.
        int[] colors = new int[]{
                disabledColor,
                activedColor,
                defaultColor
        };
        int[][] states = new int[3][];

        // ColorStateList also takes the first matching set, so a view that is both selected and
        // pressed gets the selected color; a disabled view matches none of these three sets.
        states[0] = new int[]{android.R.attr.state_selected, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[2] = new int[]{android.R.attr.state_enabled};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

}
