// Stands in for Android-PullToRefresh (com.handmark.pulltorefresh:library, not served here): an ExpandableListView that refreshes when pulled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        // The attrs are ignored here, while the library builds its list with them.
        ExpandableListView listView = new ExpandableListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }
}
