/*
 * Fills a ViewGroup with one child view per adapter item and keeps it in step with the adapter:
 * bind registers an observer with the adapter and draws once, and every run of that observer
 * rebuilds all children through refreshUI. An optional listener gets each child's click with its
 * position.
 */
package com.valralio.base.commonadapter.viewgroupadapter;

import android.view.View;
import android.view.ViewGroup;

import com.valralio.base.commonadapter.viewgroupadapter.adapter.single.SingleAdapter;
import com.valralio.base.commonadapter.viewgroupadapter.listener.OnItemClickListener;

/**
 * Binds the items of a SingleAdapter as the child views of a ViewGroup (a flow layout, a
 * LinearLayout) and reports clicks on them.
 */
public class VGUtil {
    private final ViewGroup mParent;
    @SuppressWarnings("rawtypes")
    private final SingleAdapter mAdapter;
    private final OnItemClickListener mOnItemClickListener;
    private final Runnable mObserver = new Runnable() {
        @Override
        public void run() {
            refreshUI();
        }
    };

    @SuppressWarnings("rawtypes")
    public VGUtil(ViewGroup parent, SingleAdapter adapter) {
        this(parent, adapter, null);
    }

    @SuppressWarnings("rawtypes")
    public VGUtil(ViewGroup parent, SingleAdapter adapter, OnItemClickListener onItemClickListener) {
        mParent = parent;
        mAdapter = adapter;
        mOnItemClickListener = onItemClickListener;
    }

    public VGUtil bind() {
        mAdapter.registerObserver(mObserver);
        refreshUI();
        return this;
    }

    public void refreshUI() {
        if (mParent == null || mAdapter == null) {
            return;
        }
        // Every refresh drops all children and asks the adapter for a view for each position
        // again, so the children always match the adapter's current count and order.
        mParent.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View itemView = mAdapter.getView(mParent, i);
            if (mOnItemClickListener != null) {
                // Copied to a final local so each click listener keeps its own index; with three
                // items the second child reports position 1.
                final int position = i;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(mParent, v, position);
                    }
                });
            }
            mParent.addView(itemView);
        }
    }
}
