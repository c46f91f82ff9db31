/*
 * Draws a row of page-indicator dots. The caller sets the count and the two image resources, then
 * calls initView, which rebuilds the row and selects the first dot, then calls selectedViewIndex
 * as the page changes. The dot images are applied only in selectedViewIndex, so a later call to
 * setImageResource takes effect at the next selection.
 */
package com.lanrevik.renvara.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The dots under a banner: one image per page in the given row, the current page's dot selected.
 */
public class GroupChooseView {
    private final Context context;
    private final LinearLayout container;
    private final int spacingDp;
    private int count;
    private int selectedRes;
    private int normalRes;

    public GroupChooseView(Context context, LinearLayout container, int spacingDp) {
        this.context = context;
        this.container = container;
        this.spacingDp = spacingDp;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImageResource(int selectedRes, int normalRes) {
        this.selectedRes = selectedRes;
        this.normalRes = normalRes;
    }

    /** Puts one dot per page into the row, the first selected. */
    public void initView() {
        container.removeAllViews();
        // The margin goes on both sides of every dot, so the gap between two neighbouring dots is
        // twice spacingDp.
        int margin = MassageUtils.dip2px(spacingDp);
        // A count of zero or less leaves the row empty.
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            container.addView(dot, lp);
        }
        selectedViewIndex(0);
    }

    /**
     * Walks every child of the container and casts each to ImageView, so the row must contain
     * nothing but dots. An index outside the range leaves every dot showing the normal image.
     */
    public void selectedViewIndex(int index) {
        for (int i = 0; i < container.getChildCount(); i++) {
            ((ImageView) container.getChildAt(i)).setImageResource(i == index ? selectedRes : normalRes);
        }
    }
}
