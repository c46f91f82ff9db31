/*
 * Draws a divider line as a plain View whose background is a gray color and whose measured size is
 * forced into a thin or thick line. The constructors read XML attributes once in init. onMeasure
 * first lets View measure normally, then updateDividerShape replaces one dimension with the line
 * thickness. The size and orientation setters store the new value and request a layout so that the
 * next measure applies it, while setDividerColor paints the background at once.
 */
package com.dortemex.android.lib.uikit.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dortemex.android.lib.uikit.R;

/**
 * 分割线控件
 */

public class THDividerView extends View {

    /**
     * 颜色
     */
    private THDividerColor mDividerColor = THDividerColor.GRAY_200;

    /**
     * 尺寸
     */
    private THDividerSize mDividerSize = THDividerSize.THIN;

    /**
     * 方向
     */
    private THDividerOrientation mDividerOrientation = THDividerOrientation.HORIZONTAL;

    /**
     * The other two constructors delegate here, so init runs exactly once, after the View is
     * built.
     */
    public THDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    public THDividerView(Context context) {
        this(context,null);
    }

    public THDividerView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Attribute codes go through getType, so a code other than 0 or 1 stores null. A null color
     * falls through to gray100 in setDividerColor, a null size to thin, and a null orientation to
     * horizontal in updateDividerShape.
     */
    private void init(Context context, AttributeSet attrs) {
        if (context != null && attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.THDividerView);
            if (ta != null) {
                mDividerColor = THDividerColor.getType(ta.getInt(R.styleable.THDividerView_dividerColor, 0));
                mDividerOrientation = THDividerOrientation.getType(ta.getInt(R.styleable.THDividerView_dividerOrientation, 0));
                mDividerSize = THDividerSize.getType(ta.getInt(R.styleable.THDividerView_dividerSize, 0));

                ta.recycle();
            }
        }

        // The color is applied here straight away; size and orientation only take effect on the
        // next onMeasure.
        setDividerColor(mDividerColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // This must follow super.onMeasure, because updateDividerShape reads the measured width or
        // height that call produced.
        updateDividerShape();
    }

    /**
     * 刷新UI样式
     */
    private void updateDividerShape() {
        float thickValue = 2;
        float thinValue = 0.5f;
        // At density 3.0, 2dp is 6px and 0.5dp is 1.5px, which the cast truncates to 1px. Below
        // density 2.0 the thin line is kept at 1px rather than truncated to 0.
        int thickSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thickValue, getResources().getDisplayMetrics());
        int thinSize = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thinValue, getResources().getDisplayMetrics()));

        int width = 0;
        int height = 0;
        // Vertical keeps the measured height and makes the width the thickness; any other
        // orientation keeps the width and makes the height the thickness. For example, horizontal
        // and thick at density 2.0 on a 300px measure gives 300x4.
        if (mDividerOrientation == THDividerOrientation.VERTICAL) {
            height = getMeasuredHeight();

            if (mDividerSize == THDividerSize.THICK) {
                width = thickSize;
            } else {
                width = thinSize;
            }
        } else {
            width = getMeasuredWidth();

            if (mDividerSize == THDividerSize.THICK) {
                height = thickSize;
            } else {
                height = thinSize;
            }
        }

        setMeasuredDimension(width, height);
    }

    /**
     * 设置分割线颜色
     *
     * @param dividerColor
     * @return
     */
    public THDividerView setDividerColor(THDividerColor dividerColor) {
        // The color is looked up from resources on every call. Any value other than GRAY_200,
        // including null, picks gray100.
        int colorId;
        if (dividerColor == THDividerColor.GRAY_200) {
            colorId = getResources().getColor(R.color.gray200);
        } else {
            colorId = getResources().getColor(R.color.gray100);
        }

        setBackgroundColor(colorId);

        return this;
    }

    /**
     * 设置分割线尺寸
     *
     * @param dividerSize
     * @return
     */
    public THDividerView setDividerSize(THDividerSize dividerSize) {
        // requestLayout leads to a new onMeasure, which reapplies the shape with this size.
        mDividerSize = dividerSize;

        // 刷新UI样式
        requestLayout();

        return this;
    }

    /**
     * 设置方向
     *
     * @param dividerOrientation
     * @return
     */
    public THDividerView setDividerOrientation(THDividerOrientation dividerOrientation) {
        mDividerOrientation = dividerOrientation;

        // 刷新UI样式
        requestLayout();

        return this;
    }
}
