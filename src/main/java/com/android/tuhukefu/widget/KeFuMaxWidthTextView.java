/*
 * TextView whose measured width is capped, by default at the bubble maximum from KeFuCommonUtils.
 */
package com.android.tuhukefu.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.tuhukefu.utils.KeFuCommonUtils;

public class KeFuMaxWidthTextView extends AppCompatTextView {
    private int mMaxWidth;

    /**
     * Stores only the cap used by onMeasure below and does not call the TextView implementation. A
     * value of zero or less turns the cap off.
     */
    @Override
    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
    }

    /**
     * This constructor skips initialize, so no cap applies until setMaxWidth sets one.
     */
    public KeFuMaxWidthTextView(Context context) {
        super(context);
    }

    public KeFuMaxWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public KeFuMaxWidthTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        mMaxWidth = KeFuCommonUtils.getBubbleMaxWidth(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's width spec is replaced. With a cap of 600, an EXACTLY 1000 spec becomes
        // AT_MOST 600, so the text wraps within 600 pixels.
        if (mMaxWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
