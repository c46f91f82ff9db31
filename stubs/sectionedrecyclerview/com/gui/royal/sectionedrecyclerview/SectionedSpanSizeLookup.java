// Stands in for SectionedRecyclerViewAdapter (not served here): headers and footers span the whole grid row.
package com.gui.royal.sectionedrecyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final SectionedRecyclerViewAdapter<?, ?, ?> adapter;
    private final GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        return adapter.isSectionHeaderPosition(position) || adapter.isSectionFooterPosition(position)
                ? layoutManager.getSpanCount() : 1;
    }
}
