package com.dortemex.tti;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Screen areas of views for the coverage check: the part of a view visible on the screen.
 */
public class RectAreaCompute {

    private RectAreaCompute() {
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Views that are not shown, or tagged TTI_EXCLUDE_TAG, do not count.
     */
    public static boolean shouldExcludeViewCheck(View view) {
        return view == null || view.getVisibility() != View.VISIBLE || !view.isShown()
                || TTIConstant.TTI_EXCLUDE_TAG.equals(view.getTag());
    }

    /**
     * Views tagged TTI_AS_WHOLE_TAG count as one block.
     */
    public static boolean asWHoleViewCheck(View view) {
        return view != null && TTIConstant.TTI_AS_WHOLE_TAG.equals(view.getTag());
    }

    /**
     * A container with no children that draws a background shows itself only.
     */
    public static boolean isPureViewGroup(ViewGroup viewGroup) {
        return viewGroup.getChildCount() == 0 && viewGroup.getBackground() != null;
    }

    /**
     * A list counts with its visible block once it shows rows, and not at all while empty.
     */
    public static int computeRecyclerViewRect(RecyclerView recyclerView, int screenWidth, int screenHeight) {
        if (recyclerView.getChildCount() == 0) {
            return 0;
        }
        return getViewArea(recyclerView, screenWidth, screenHeight);
    }

    public static int getViewArea(View view, int screenWidth, int screenHeight) {
        Rect rect = new Rect();
        if (view == null || !view.getGlobalVisibleRect(rect)) {
            return 0;
        }
        if (!rect.intersect(0, 0, screenWidth, screenHeight)) {
            return 0;
        }
        return rect.width() * rect.height();
    }
}
