package com.android.tuhukefu.widget.recycleview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the items of a list: horizontal before every item but the first, vertical below every item.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpace;
    private final int verticalSpace;

    public SpacesItemDecoration(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? 0 : horizontalSpace;
        outRect.bottom = verticalSpace;
    }
}
