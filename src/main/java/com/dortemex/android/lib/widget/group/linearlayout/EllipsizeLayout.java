/*
 * Lets one ellipsizing TextView in a horizontal row shrink so that its siblings still fit. Before
 * the normal LinearLayout measure, it measures every visible child and sums their widths and
 * horizontal margins. If that total exceeds the inner width, it lowers the ellipsizing child's max
 * width by the overflow, and super.onMeasure then measures the row with that limit.
 */
package com.dortemex.android.lib.widget.group.linearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Enable support for ellipsize when StartView or MiddleView or EndView on single line.
 */
public class EllipsizeLayout extends LinearLayout {

    public EllipsizeLayout(Context context) {
        this(context, null);
    }

    public EllipsizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        TextView flexView = null;
        int availableWidth = 0;
        int fixedUseWidth = 0;
        boolean fixedTooLarge = false;

        // Runs only for a horizontal orientation with an exact width; in every other case the
        // children keep whatever max width an earlier pass set.
        if (getOrientation() == HORIZONTAL
                && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount && !fixedTooLarge; i++) {
                View childV = getChildAt(i);
                if (childV == null || childV.getVisibility() == View.GONE) {
                    continue;
                }

                if (childV instanceof TextView
                        && ((TextView) childV).getEllipsize() != null) {
                    if (flexView == null) {
                        flexView = (TextView) childV;
                        // The max width is reset before measuring so the child reports its full
                        // natural width rather than a limit left over from an earlier pass.
                        flexView.setMaxWidth(Integer.MAX_VALUE);
                    } else {
                        // only one ellipsizing child is supported
                        fixedTooLarge = true;
                    }
                }

                LayoutParams layoutParams = (LayoutParams) childV.getLayoutParams();
                // A weighted child stops the shrink, and the loop condition then ends the scan
                // early.
                fixedTooLarge |= layoutParams.weight > 0f;
                measureChildWithMargins(childV, widthMeasureSpec, 0, heightMeasureSpec, 0);
                fixedUseWidth = fixedUseWidth
                        + childV.getMeasuredWidth()
                        + layoutParams.leftMargin + layoutParams.rightMargin;
            }

            // Once this is true, the shrink is skipped: a second ellipsizing child, any weighted
            // child, no ellipsizing child, or a total width of zero.
            fixedTooLarge |= flexView == null || fixedUseWidth == 0;

            availableWidth = MeasureSpec.getSize(widthMeasureSpec)
                    - getPaddingLeft() - getPaddingRight();

            if (!fixedTooLarge && fixedUseWidth > availableWidth) {
                // Example: inner width 300, total 360 and flex child 200 wide give newMax 140; an
                // overflow larger than the flex child clamps to 0.
                int newMax = flexView.getMeasuredWidth()
                        - (fixedUseWidth - availableWidth);
                flexView.setMaxWidth(newMax >= 0 ? newMax : 0);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
