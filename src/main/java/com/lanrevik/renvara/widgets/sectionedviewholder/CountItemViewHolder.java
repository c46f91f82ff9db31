/*
 * Binds a single text row of a sectioned list and forwards taps to the adapter's listener, along
 * with the row's section and its position within that section. The listener is fixed at
 * construction, and each bind passes in the position data.
 */
package com.lanrevik.renvara.widgets.sectionedviewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.adapter.BrandSelectedSectionAdapter;

/**
 *    车型列表中的每一个品牌item
 * </pre>
 */

public class CountItemViewHolder extends RecyclerView.ViewHolder {
    TextView textView;
    BrandSelectedSectionAdapter.ItemClickListener listener;


    public CountItemViewHolder(View itemView, BrandSelectedSectionAdapter.ItemClickListener listener) {
        super(itemView);
        textView = itemView.findViewById(R.id.item_tv);
        this.listener = listener;
    }

    /**
     * Each bind sets a new click lambda that replaces the previous one, so a recycled holder
     * reports the section and relative position from its latest bind. The listener callback runs
     * first, and the analytics click record follows it.
     */
    public void render(String title, final int section, final int relativePos) {
        textView.setText(title);
        // With a null listener no click handler is set at all, so taps on the text do nothing and
        // are not recorded.
        if (null != listener) {
            textView.setOnClickListener(v -> {
                listener.onItemClick(v, section, relativePos);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

}
