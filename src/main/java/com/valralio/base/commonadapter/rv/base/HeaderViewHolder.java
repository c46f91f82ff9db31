package com.valralio.base.commonadapter.rv.base;

import android.content.Context;
import android.view.View;

/**
 * Holder of a header view added to a HeaderAndFooterWrapper.
 */
public class HeaderViewHolder extends ViewHolder {
    public HeaderViewHolder(Context context, View itemView) {
        super(context, itemView);
    }
}
