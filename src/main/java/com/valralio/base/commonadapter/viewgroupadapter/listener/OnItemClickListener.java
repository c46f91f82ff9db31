package com.valralio.base.commonadapter.viewgroupadapter.listener;

import android.view.View;
import android.view.ViewGroup;

/**
 * Click on one child view that VGUtil bound into a ViewGroup.
 */
public interface OnItemClickListener {
    void onItemClick(ViewGroup parent, View itemView, int position);
}
