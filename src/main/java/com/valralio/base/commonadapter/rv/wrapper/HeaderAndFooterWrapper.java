/*
 * Puts header views before and footer views after the rows of another RecyclerView adapter, each
 * extra view under its own view type. Positions run as headers, then inner rows, then footers, and
 * a position in the inner range is shifted by the header count before it reaches the inner
 * adapter. Header types count up from 100000 and footer types from 200000; any other view type is
 * created and bound by the inner adapter, so its types must stay apart from those ranges.
 */
package com.valralio.base.commonadapter.rv.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valralio.base.commonadapter.rv.base.FooterViewHolder;
import com.valralio.base.commonadapter.rv.base.HeaderViewHolder;

/**
 * Wraps an adapter and shows header views before its rows and footer views after them; a
 * listener given with a header or footer is called each time that view is bound.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private final SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private final SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();
    private final SparseArrayCompat<HeadViewListener> mHeadListeners = new SparseArrayCompat<>();
    private final SparseArrayCompat<FootViewListener> mFootListeners = new SparseArrayCompat<>();
    /**
     * Each add takes the next value of these counters, so a type is never handed out twice, even
     * after a footer is removed.
     */
    private int mNextHeaderType = BASE_ITEM_TYPE_HEADER;
    private int mNextFooterType = BASE_ITEM_TYPE_FOOTER;

    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter mInnerAdapter;

    @SuppressWarnings("rawtypes")
    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        mInnerAdapter = adapter;
    }

    public interface HeadViewListener {
        void head(RecyclerView.ViewHolder holder);
    }

    public interface FootViewListener {
        void foot(RecyclerView.ViewHolder holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View header = mHeaderViews.get(viewType);
        if (header != null) {
            return new HeaderViewHolder(parent.getContext(), header);
        }
        View footer = mFootViews.get(viewType);
        if (footer != null) {
            return new FooterViewHolder(parent.getContext(), footer);
        }
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // The sparse array keeps its keys sorted and header types only grow, so
            // keyAt(position) gives the position-th header in the order added.
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // Example: with 2 headers and 5 rows the first footer sits at position 7, index 7 - 2
            // - 5 = 0.
            return mFootViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }
        return mInnerAdapter.getItemViewType(position - getHeadersCount());
    }

    private int getRealItemCount() {
        return mInnerAdapter.getItemCount();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            // Header views are not rebuilt on bind; the listener, if one was given, is called on
            // every bind so the caller can refresh the header's content.
            HeadViewListener listener = mHeadListeners.get(mHeaderViews.keyAt(position));
            if (listener != null) {
                listener.head(holder);
            }
            return;
        }
        if (isFooterViewPos(position)) {
            FootViewListener listener = mFootListeners.get(mFootViews.keyAt(position - getHeadersCount() - getRealItemCount()));
            if (listener != null) {
                listener.foot(holder);
            }
            return;
        }
        // With 2 headers, position 2 is inner row 0; bindViewHolder rather than onBindViewHolder
        // records the inner adapter as the holder's binding adapter, which lets
        // findRelativeAdapterPositionIn below give inner rows their inner positions, as
        // MultiItemTypeAdapter's click handlers read them.
        mInnerAdapter.bindViewHolder(holder, position - getHeadersCount());
    }

    @Override
    public int findRelativeAdapterPositionIn(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter,
                                             RecyclerView.ViewHolder viewHolder, int localPosition) {
        // A row bound by the inner adapter reports its position in that adapter's list.
        return adapter == mInnerAdapter ? localPosition - getHeadersCount()
                : super.findRelativeAdapterPositionIn(adapter, viewHolder, localPosition);
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 5 rows and 1 footer give 8 positions.
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }

    public void addHeaderView(View view) {
        addHeaderView(view, null);
    }

    public void addHeaderView(View view, HeadViewListener listener) {
        // Adding does not notify RecyclerView; a caller adding after the adapter is shown has to
        // call a notify method itself.
        int type = mNextHeaderType++;
        mHeaderViews.put(type, view);
        if (listener != null) {
            mHeadListeners.put(type, listener);
        }
    }

    public void addFootView(View view) {
        addFootView(view, null);
    }

    public void addFootView(View view, FootViewListener listener) {
        int type = mNextFooterType++;
        mFootViews.put(type, view);
        if (listener != null) {
            mFootListeners.put(type, listener);
        }
    }

    public void removeFootView(View view) {
        // The footer is found by its view; a view never added leaves everything unchanged, and a
        // removed footer's listener goes with it.
        int index = mFootViews.indexOfValue(view);
        if (index >= 0) {
            int type = mFootViews.keyAt(index);
            mFootViews.removeAt(index);
            mFootListeners.remove(type);
        }
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }
}
