package com.valralio.base.commonadapter.rv.base;

import android.content.Context;
import android.view.View;

/**
 * Holder of a footer view added to a HeaderAndFooterWrapper.
 */
public class FooterViewHolder extends ViewHolder {
    public FooterViewHolder(Context context, View itemView) {
        super(context, itemView);
    }
}
