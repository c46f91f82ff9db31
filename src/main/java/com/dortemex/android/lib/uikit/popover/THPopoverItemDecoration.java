/*
 * Adds a fixed-height divider below every item of a RecyclerView. getItemOffsets reserves
 * mDividerHeight pixels under each child, and onDraw fills that strip with the white24 colour,
 * including under the last item.
 */
package com.dortemex.android.lib.uikit.popover;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dortemex.android.lib.uikit.R;

public class THPopoverItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint = new Paint();


    private int mDividerHeight;

    public THPopoverItemDecoration(int dividerHeight) {
        this.mDividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever the superclass set, so only the bottom gets space.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // The colour is looked up in resources on every draw pass.
        mPaint.setColor(parent.getContext().getResources().getColor(R.color.white24));
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            //获得childView
            final View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();

            final int left = parent.getPaddingLeft();
            // The strip starts just below the child's bottom margin: a child ending at 120 px with
            // no margin and a 2 px divider gets a rect from 120 to 122.
            final int top = childView.getBottom() + params.bottomMargin;
            // The right edge also subtracts the child's right margin, but the left edge uses only
            // the parent's padding.
            final int right = parent.getWidth() - parent.getPaddingRight() - params.rightMargin;
            final int bottom = top + mDividerHeight;
            //绘制分割线Rect
            c.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
