/*
 * Leaves size px after each child and paints that gap a solid colour: below rows when orientation
 * equals LinearLayoutManager.VERTICAL, and to the right of columns for any other value. The
 * three-argument constructor sets a fixed light grey. The four-argument one runs it first and then
 * overwrites the paint with the resource colour, so the resource colour wins.
 */
package com.lanrevik.renvara.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given height (px) after each row of a vertical list (or column of a horizontal one),
 * filled with the given colour resource (light grey when none).
 */
public class TobeQuotePriceItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();

    public TobeQuotePriceItemDecoration(Context context, int orientation, int size) {
        this.orientation = orientation;
        this.size = size;
        paint.setColor(Color.parseColor("#FFF6F6F6"));
    }

    public TobeQuotePriceItemDecoration(Context context, int orientation, int size, int colorRes) {
        this(context, orientation, size);
        // ContextCompat.getColor throws Resources.NotFoundException if the id does not name a
        // colour resource.
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item gets the gap, the last one too. A size of 0 reserves nothing and the strips
        // drawn have no height or width.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The strip is only as wide as the child itself, not the whole list, so any space
                // beside the child stays unpainted.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
