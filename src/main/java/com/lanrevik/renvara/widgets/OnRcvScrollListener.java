/*
 * Calls onBottom each time scrolling stops with the last item visible. Only LinearLayoutManager
 * and its subclasses are checked.
 */
package com.lanrevik.renvara.widgets;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells its listener when a list has been scrolled to its last item and stopped.
 */
public class OnRcvScrollListener extends RecyclerView.OnScrollListener {
    private final OnBottomListener listener;

    public OnRcvScrollListener(OnBottomListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Testing only at IDLE reports once per stop. With 20 items, a last visible position of 19
        // fires. An empty list gives -1 >= -1, so it fires as well.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lm instanceof LinearLayoutManager
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
            listener.onBottom();
        }
    }

    public interface OnBottomListener {
        void onBottom();
    }
}
