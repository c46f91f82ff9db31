/*
 * LinearLayout whose measured width is capped, by default at the bubble maximum from
 * KeFuCommonUtils.
 */
package com.android.tuhukefu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.tuhukefu.utils.KeFuCommonUtils;

public class KeFuMaxWidthLinearLayout extends LinearLayout {
    /**
     * A value of zero or less turns the cap off. The one-argument constructor skips initialize, so
     * the cap stays 0 there unless setMaxWidth is called.
     */
    private int mMaxWidth;

    public void setMaxWidth(int maxWidth) {
        this.mMaxWidth = maxWidth;
    }

    public KeFuMaxWidthLinearLayout(Context context) {
        super(context);
    }

    public KeFuMaxWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public KeFuMaxWidthLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        mMaxWidth = KeFuCommonUtils.getBubbleMaxWidth(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is replaced, not combined. With a cap of 600, even an EXACTLY
        // 1000 spec becomes AT_MOST 600, so the layout may be narrower than asked.
        if (mMaxWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
