/*
 * Lets a LinearLayout take a fraction of the height its parent offers, but only once that offered
 * height reaches a minimum read from attributes. Both values come from the styleable array by
 * index. With the defaults of 0, the rule applies on every measure pass.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanrevik.renvara.R;

/** 用于按比例设置弹出框高度 */
public class BottomSheetLayout extends LinearLayout {

    private final int mUsePercentMinHeight;
    private final float mHeightPercent;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray =
                context.obtainStyledAttributes(
                        attrs, R.styleable.BottomSheetLayout);
        // 使用百分比的最低屏幕高度
        mUsePercentMinHeight = typedArray.getDimensionPixelOffset(1, 0);
        mHeightPercent = typedArray.getFloat(0, 0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: an offered 1000 px with percent 0.6 measures exactly 600 px. With percent 0,
        // the children get at most 1000 px. Below the minimum, the parent's spec passes through
        // unchanged.
        if (height >= mUsePercentMinHeight) {
            if (mHeightPercent != 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * mHeightPercent), MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
