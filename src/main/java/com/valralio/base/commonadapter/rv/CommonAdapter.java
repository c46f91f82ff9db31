/*
 * Adapter for lists that use one row layout: the constructor registers a single delegate that
 * accepts every item and passes binding to the subclass's convert, so rows get view type 0 and the
 * layoutId given here unless more delegates are added.
 */
package com.valralio.base.commonadapter.rv;

import android.content.Context;

import com.valralio.base.commonadapter.rv.base.ItemViewDelegate;
import com.valralio.base.commonadapter.rv.base.ViewHolder;

import java.util.List;

/**
 * Adapter with one row layout: subclasses bind each item in convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Accepting every item means this delegate is chosen unless a delegate added later
                // also accepts the item, since later delegates are checked first.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
