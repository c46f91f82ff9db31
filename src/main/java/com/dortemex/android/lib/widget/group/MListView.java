/*
 * ListView that can ignore the parent's height limit when measuring. While hasScrollBar is true,
 * it measures against a huge AT_MOST height; setting hasScrollBar to false restores normal
 * ListView measuring with the parent's spec.
 */
package com.dortemex.android.lib.widget.group;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * When hasScrollBar is true, the list measures to the full height of its content.
 */
public class MListView extends ListView {


    /**
     * Read on every measure pass, so a change takes effect at the next layout, which the field
     * setter itself does not request.
     */
    public boolean hasScrollBar = true;


    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MListView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (hasScrollBar) {
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }


    }

}
