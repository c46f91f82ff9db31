package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that is as tall as all its rows, for use inside a scrolling parent.
 */
public class CusListView extends ListView {

    public CusListView(Context context) {
        super(context);
    }

    public CusListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
