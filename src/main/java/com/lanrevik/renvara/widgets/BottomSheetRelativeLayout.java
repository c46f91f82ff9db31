/*
 * A RelativeLayout variant of the same rule that reuses the BottomSheetLayout attributes, except
 * that the fraction is taken of the whole screen height rather than of the height the parent
 * offers.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.ScreenUtil;

/** 用于按比例设置弹出框高度 */
public class BottomSheetRelativeLayout extends RelativeLayout {

    private final int mUsePercentMinHeight;
    private final float mHeightPercent;

    public BottomSheetRelativeLayout(Context context) {
        this(context, null);
    }

    public BottomSheetRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // The offered height is used only for the minimum check. There is no zero check here, so a
        // percent of 0 gives an exact height of 0. Example: a 2000 px screen with percent 0.5
        // measures exactly 1000 px.
        if (height >= mUsePercentMinHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (ScreenUtil
                    .getScreenHeight(getContext()) * mHeightPercent), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
