/*
 * Draws grid lines from one drawable. getItemOffsets gives each cell size() px of space on its
 * right and bottom, and onDraw paints the drawable into those two strips. When the resource cannot
 * be loaded, size() is 0, so no space is reserved and onDraw returns at once.
 */
package com.lanrevik.renvara.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid lines from a divider drawable: right of and below every cell.
 */
public class DividerGridItemDecorationSelectedBrand extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public DividerGridItemDecorationSelectedBrand(Context context, int drawableRes) {
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    private int size() {
        // The intrinsic height sets the thickness of both the vertical and the horizontal strip. A
        // drawable reporting 0 or -1 still gets 1px.
        return divider == null ? 0 : Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, size(), size());
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int s = size();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bottom strip runs s px past the cell's right edge, so it also fills the corner
            // where the right and bottom strips meet.
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight() + s, child.getBottom() + s);
            divider.draw(c);
            divider.setBounds(child.getRight(), child.getTop(), child.getRight() + s, child.getBottom());
            divider.draw(c);
        }
    }
}
