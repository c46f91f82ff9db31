/*
 * Stores row-type delegates keyed 0, 1, 2 in the order they are added, and picks the one that
 * takes each item.
 */
package com.valralio.base.commonadapter.rv.base;

import androidx.collection.SparseArrayCompat;

/**
 * The row types of a MultiItemTypeAdapter, keyed by view type.
 */
public class ItemViewDelegateManager<T> {
    private final SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        delegates.put(delegates.size(), delegate);
        return this;
    }

    public int getItemViewType(T item, int position) {
        // Searching from the last added back means a later delegate wins: with key 0 accepting all
        // items and key 1 accepting some, matching items get type 1 and the rest get type 0.
        for (int i = delegates.size() - 1; i >= 0; i--) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position);
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public void convert(ViewHolder holder, T item, int position) {
        // The holder's own view type picks the delegate, so it is the one whose layout the holder
        // was created from.
        getItemViewDelegate(holder.getItemViewType()).convert(holder, item, position);
    }
}
