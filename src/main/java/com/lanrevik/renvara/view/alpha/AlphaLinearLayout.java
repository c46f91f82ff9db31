/*
 * Linear layout that shows itself at half opacity while pressed and at full opacity otherwise.
 */
package com.lanrevik.renvara.view.alpha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A linear layout that turns half transparent while pressed.
 */
public class AlphaLinearLayout extends LinearLayout {

    public AlphaLinearLayout(Context context) {
        super(context);
    }

    public AlphaLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Runs on every press-state change, so any alpha set elsewhere is replaced at the next
        // press or release.
        setAlpha(pressed ? 0.5f : 1f);
    }
}
