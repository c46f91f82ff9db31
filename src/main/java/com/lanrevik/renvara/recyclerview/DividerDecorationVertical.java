/*
 * Draws a horizontal rule dividerHeight px tall below each row of a vertical RecyclerView except
 * the last. getItemOffsets reserves the space under each row, and onDraw paints into it with one
 * shared Paint, starting left px inside the list's left padding. The two methods judge "last"
 * differently: getItemOffsets uses the adapter position, while onDraw uses the child index among
 * the views now attached.
 */
package com.lanrevik.renvara.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1px grey line under every row of a vertical list but the last, indented by setLeft.
 */
public class DividerDecorationVertical extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private int dividerHeight = 1;
    private int left;

    public DividerDecorationVertical(Context context) {
        paint.setColor(Color.parseColor("#FFEEEEEE"));
    }

    /** heightOrOrientation: the line's height in px (an orientation constant 0/1 keeps 1px). */
    public DividerDecorationVertical(Context context, int heightOrOrientation) {
        this(context);
        // Clamps the value to at least 1: passing 0 or 1 gives 1px, 5 gives 5px, and a negative
        // value also gives 1px.
        dividerHeight = Math.max(1, heightOrOrientation);
    }

    public void setLeft(int left) {
        this.left = left;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter the count is 0, so no row gets any space.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Example: with 4 items, positions 0 to 2 get dividerHeight below them and position 3 gets
        // 0. A view without a position (-1) is also below count - 1, so it gets the gap.
        outRect.set(0, 0, 0, position < count - 1 ? dividerHeight : 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int right = parent.getWidth() - parent.getPaddingRight();
        // The loop stops one short of getChildCount(), so the last attached child gets no line,
        // even when it is not the adapter's last item.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(parent.getPaddingLeft() + left, top, right, top + dividerHeight, paint);
        }
    }
}
