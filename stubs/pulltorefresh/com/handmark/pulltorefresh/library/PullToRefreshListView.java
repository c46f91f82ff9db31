// Stands in for Android-PullToRefresh (com.handmark.pulltorefresh:library, not served here): a ListView that refreshes when pulled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        // the list's first row is the pull header's frame, as in the library: data row i sits at list position i + 1
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
