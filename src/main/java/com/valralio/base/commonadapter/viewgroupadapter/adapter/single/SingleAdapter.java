/*
 * Supplies child views for a ViewGroup from a list. getView inflates the item layout anew for each
 * position and passes a new ViewHolder, the item and its index to the subclass's onBindViewHolder.
 * Runnables registered with registerObserver are run in order by notifyDatasetChanged, so whatever
 * draws the children can rebuild them.
 */
package com.valralio.base.commonadapter.viewgroupadapter.adapter.single;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valralio.base.commonadapter.viewgroupadapter.adapter.cache.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for VGUtil: one item layout, one child view per item of the list; notifyDatasetChanged
 * rebinds every ViewGroup the adapter is bound into.
 */
public abstract class SingleAdapter<T> {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mItemLayoutId;
    /**
     * Callbacks run by notifyDatasetChanged, kept in registration order with no repeats.
     */
    private final List<Runnable> mObservers = new ArrayList<>();

    public SingleAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    public int getCount() {
        // A null list counts as zero items, but getView does not check for null, so callers must
        // stay below getCount.
        return mDatas == null ? 0 : mDatas.size();
    }

    public View getView(ViewGroup parent, int pos) {
        // attachToRoot is false, so the caller adds the returned view itself, while the parent
        // still supplies its layout params to the inflater.
        View itemView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
        onBindViewHolder(parent, new ViewHolder(itemView), mDatas.get(pos), pos);
        return itemView;
    }

    public abstract void onBindViewHolder(ViewGroup parent, ViewHolder holder, T data, int pos);

    public void registerObserver(Runnable observer) {
        // A Runnable that is already registered is not added again, so one notify runs it once.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void notifyDatasetChanged() {
        // Runs over a copy, so an observer that registers another while running causes no
        // ConcurrentModificationException; the new one first runs on the next notify.
        for (Runnable observer : new ArrayList<>(mObservers)) {
            observer.run();
        }
    }
}
