package com.lanrevik.renvara.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrevik.renvara.model.SearchSortItem;

import java.util.List;

/**
 * Follows the category grid's scrolling: when the first visible row belongs to another category
 * (the nearest "nav" row above it), the listener is told that category's index among the nav rows,
 * so the left list can mark it.
 */
public class SearchSortHeadDecoration extends RecyclerView.ItemDecoration {
    private final List<SearchSortItem> categorys;
    private CheckListener checkListener;
    private int lastChecked = -1;

    public SearchSortHeadDecoration(Context context, List<SearchSortItem> categorys) {
        this.categorys = categorys;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0 || categorys == null || categorys.isEmpty()) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position < 0 || position >= categorys.size()) {
            return;
        }
        int navIndex = -1;
        for (int i = 0; i <= position; i++) {
            if (categorys.get(i).getNav()) {
                navIndex++;
            }
        }
        if (navIndex >= 0 && navIndex != lastChecked) {
            lastChecked = navIndex;
            if (checkListener != null) {
                checkListener.check(navIndex, true);
            }
        }
    }

    public interface CheckListener {
        void check(int position, boolean isScroll);
    }
}
