/*
 * Grid that measures to the full height of all its rows instead of scrolling by itself.
 */
package com.android.tuhukefu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class KeFuExpandGridView extends GridView {

    public KeFuExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeFuExpandGridView(Context context) {
        super(context);
    }

    /**
     * 设置不滚动
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size it
        // can carry. AT_MOST with that size lets every row be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
