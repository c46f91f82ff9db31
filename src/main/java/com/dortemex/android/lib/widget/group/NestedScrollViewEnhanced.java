/*
 * Only onSizeChanged differs from NestedScrollView; the constructors pass straight through.
 */
package com.dortemex.android.lib.widget.group;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * NestedScrollView that swallows exceptions thrown from onSizeChanged.
 */
public class NestedScrollViewEnhanced extends NestedScrollView {
    public NestedScrollViewEnhanced(Context context) {
        super(context);
    }

    public NestedScrollViewEnhanced(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollViewEnhanced(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Catches Exception only, so Errors still propagate; when an exception is caught, whatever
        // work the superclass had left in onSizeChanged is skipped and nothing is logged.
        try {
            super.onSizeChanged(w,h,oldw,oldh);
        } catch (Exception ignored) {
        // Ignoring
        }
    }
}
