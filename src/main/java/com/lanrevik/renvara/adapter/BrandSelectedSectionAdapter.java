/*
 * Shows a list of SelectedBrand entries as a sectioned RecyclerView. Each entry is one section: a
 * header built from its name and images, one row per entry in its item list, then a footer. The
 * bind methods depend on getSectionCount and getItemCountForSection to keep section and position
 * inside the list's bounds. The click listener is handed to each row holder only when that holder
 * is created, so setListener needs to be called before rows are first laid out.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gui.royal.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.SelectedBrand;
import com.lanrevik.renvara.widgets.sectionedviewholder.CountFooterViewHolder;
import com.lanrevik.renvara.widgets.sectionedviewholder.CountHeaderViewHolder;
import com.lanrevik.renvara.widgets.sectionedviewholder.CountItemViewHolder;

import java.util.List;

public class BrandSelectedSectionAdapter extends SectionedRecyclerViewAdapter<CountHeaderViewHolder, CountItemViewHolder,CountFooterViewHolder> {

    protected Context context = null;
    private List<SelectedBrand> selectedBrands;
    /**
     * Read only in onCreateItemViewHolder, so holders created earlier keep whatever listener,
     * possibly null, they were given.
     */
    ItemClickListener listener;

    public BrandSelectedSectionAdapter(final Context context, final List<SelectedBrand> selectedBrands) {
        this.context = context;
        this.selectedBrands = selectedBrands;
    }

    /**
     * Stores the given list by reference and redraws everything; passing null yields zero
     * sections.
     */
    public void setSelectedBrands(List<SelectedBrand> selectedBrands) {
        this.selectedBrands = selectedBrands;
        notifyDataSetChanged();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A null list, a null entry or a null item list all count as zero rows; for example, an
        // entry whose getItems() is null still gets its header and footer but no rows.
        if(selectedBrands != null&&selectedBrands.get(section)!=null&&selectedBrands.get(section).getItems()!=null){
            return selectedBrands.get(section).getItems().size();
        }else {
            return 0;
        }
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // Every section gets a footer, even one with zero rows.
        return true;
    }

    @Override
    protected int getSectionCount() {
        return selectedBrands == null ? 0 : selectedBrands.size();
    }




    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }


    @Override
    protected CountHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        final View headerView = getLayoutInflater().inflate(R.layout.item_brand_selected_header,parent,false);
        return new CountHeaderViewHolder(headerView);
    }
    @Override
    protected CountFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        final View footerView = getLayoutInflater().inflate(  R.layout.item_brand_selected_footer, parent, false);
        return new CountFooterViewHolder(footerView);
    }

    @Override
    protected CountItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final View itemView = getLayoutInflater().inflate(R.layout.item_brand_selected, parent, false);
        return new CountItemViewHolder(itemView,listener);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(CountHeaderViewHolder holder, int section) {
        // A null entry renders no header content, and its row count is already zero.
        if (selectedBrands.get(section) == null) {
            return;
        }
        String title = selectedBrands.get(section).getCarefullName();
        holder.render(context,title,selectedBrands.get(section).getImages());
    }

    @Override
    protected void onBindSectionFooterViewHolder(CountFooterViewHolder holder, int section) {
        holder.render();
    }

    @Override
    protected void onBindItemViewHolder(CountItemViewHolder holder, int section, int position) {
        // Rows exist only up to the count from getItemCountForSection, so a section reaching this
        // point has a non-null item list.
        holder.render(selectedBrands.get(section).getItems().get(position).getBrandName(),section,position);
    }

    public interface ItemClickListener{
        void onItemClick(View view , int section, int position);
    }

    public void setListener(ItemClickListener listener){
        this.listener = listener;
    }
}
