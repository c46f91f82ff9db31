package com.valralio.base.commonadapter.viewgroupadapter.adapter.cache;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holder of one child view bound by VGUtil; finds each view once and keeps it by id.
 */
public class ViewHolder {
    public final View itemView;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = findViewById(viewId);
        tv.setText(text);
        return this;
    }
}
