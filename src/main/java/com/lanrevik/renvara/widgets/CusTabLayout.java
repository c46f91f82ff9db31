package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The app's tab bar over a pager (the Material TabLayout, its Tab and listener types). The
 * selected-tab line can be given its own drawable, rounded corners and a padding on both sides
 * that makes it shorter than the tab.
 */
public class CusTabLayout extends TabLayout {

    private Drawable lineDrawable;
    private int linePadding;
    private int radius;

    public CusTabLayout(Context context) {
        super(context);
    }

    public CusTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedTabIndicatorDrawable(Drawable drawable) {
        lineDrawable = drawable;
        applyIndicator();
    }

    public void setLinePadding(int padding) {
        linePadding = padding;
        applyIndicator();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        applyIndicator();
    }

    private void applyIndicator() {
        Drawable line = lineDrawable;
        if (line == null) {
            GradientDrawable rounded = new GradientDrawable();
            rounded.setCornerRadius(radius);
            line = rounded;
        }
        setSelectedTabIndicator(new InsetDrawable(line, linePadding, 0, linePadding, 0));
    }
}
