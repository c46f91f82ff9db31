package com.android.tuhukefu.callback;

/**
 * A tap on one item of a list.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T item);
}
