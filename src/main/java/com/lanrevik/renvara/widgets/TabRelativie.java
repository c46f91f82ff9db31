/*
 * A RelativeLayout that claims every touch gesture for itself, so its children never receive touch
 * events.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * @Description: 拦截子View全部触摸事件的RelativeLayout
 */

public class TabRelativie extends RelativeLayout {
    public TabRelativie(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabRelativie(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TabRelativie(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true at ACTION_DOWN sends the whole gesture to this layout's own onTouchEvent.
        return true;
    }
}
