/*
 * List that adds a header row showing the refresh time and a footer that triggers loading. Loading
 * more starts from a footer click or from scrolling to rest with the last row visible. loadMore
 * then sets loading, changes the footer label and calls onLoadMore. Further requests are ignored
 * until stopLoadMore or stopRefresh clears the flag.
 */
package com.lanrevik.renvara.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrevik.renvara.utils.MassageUtils;

/**
 * A list that asks its listener for more rows when scrolled to its end (while load-more is on) and
 * shows when it was last refreshed in its header row (the first position, as with the library's
 * pull-down header).
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private IXListViewListener listener;
    private boolean pullLoadEnable = true;
    private boolean loading;
    private final TextView header;
    private final TextView footer;
    private String refreshTime = "";

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // Added with isSelectable false, so the header and footer rows cannot be selected as
        // items.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = MassageUtils.dip2px(10);
        footer.setPadding(pad, pad, pad, pad);
        footer.setText("加载更多");
        footer.setOnClickListener(v -> loadMore());
        addFooterView(footer, null, false);
        // Registered through super so that the list receives its own scroll callbacks.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // Hiding the footer also blocks scroll-triggered loads, because loadMore checks the same
        // flag.
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setPullRefreshEnable(boolean enable) {
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        header.setText(time);
    }

    public void stopRefresh() {
        loading = false;
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("加载更多");
    }

    private void loadMore() {
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footer.setText("加载中...");
            listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so count minus one is the footer's position;
        // coming to rest with it visible counts as reaching the end.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
