package com.lanrevik.renvara.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrevik.renvara.model.SearchSortItem;

import java.util.List;

/**
 * Follows the category grid's scrolling: each row carries its category's index as tag; when the row
 * at the top belongs to another category than mCurrentTag, the listener is told that category
 * (isScroll false: the move came from the list, not from a tap on the left).
 */
public class SearchSortHeadDecoration extends RecyclerView.ItemDecoration {
    /** The tag of the category marked on the left; the screen sets it when it marks one itself. */
    public static String mCurrentTag = "";

    private final List<SearchSortItem> categorys;
    private CheckListener checkListener;

    public SearchSortHeadDecoration(Context context, List<SearchSortItem> categorys) {
        this.categorys = categorys;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0 || categorys == null) {
            return;
        }
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (position < 0 || position >= categorys.size()) {
            return;
        }
        String tag = categorys.get(position).getTag();
        if (TextUtils.isEmpty(tag) || tag.equals(mCurrentTag)) {
            return;
        }
        mCurrentTag = tag;
        if (checkListener != null) {
            try {
                checkListener.check(Integer.parseInt(tag), false);
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public interface CheckListener {
        void check(int position, boolean isScroll);
    }
}
