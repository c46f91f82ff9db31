package com.android.tuhukefu.widget.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The order chooser's footer (its tips line).
 */
public class KeFuOrderChooseFootViewHolder extends RecyclerView.ViewHolder {
    public KeFuOrderChooseFootViewHolder(View itemView) {
        super(itemView);
    }
}
