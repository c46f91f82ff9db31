/*
 * Holds a footer row of a sectioned list; it looks up no child views, so binding it changes
 * nothing in the inflated layout.
 */
package com.lanrevik.renvara.widgets.sectionedviewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 *     count的section的底部列表
 * </pre>
 */

public class CountFooterViewHolder extends RecyclerView.ViewHolder {


    public CountFooterViewHolder(View itemView) {
        super(itemView);
    }

    public void render() {
    }
}
