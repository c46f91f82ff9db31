package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The app's tab bar over a pager (the Material TabLayout, its Tab and listener types).
 */
public class CusTabLayout extends TabLayout {

    public CusTabLayout(Context context) {
        super(context);
    }

    public CusTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
