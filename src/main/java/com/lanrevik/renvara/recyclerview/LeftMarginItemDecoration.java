/*
 * Gives every item a left inset, the first item included; nothing is drawn into the gap. The width
 * comes from MassageUtils.dip2px(10), computed once in the constructor and then shared by all
 * items.
 */
package com.lanrevik.renvara.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrevik.renvara.utils.MassageUtils;

/**
 * A left margin of 10dp before every item of a horizontal list.
 */
public class LeftMarginItemDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public LeftMarginItemDecoration(Context context) {
        margin = MassageUtils.dip2px(10);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(margin, 0, 0, 0);
    }
}
