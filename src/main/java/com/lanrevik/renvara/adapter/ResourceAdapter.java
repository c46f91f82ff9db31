/*
 * Builds a ListView page from a mixed list of section models, where each model's MOD_ETTYPE picks
 * the renderer and layout that draws its row. getItemViewType reads the type from the model, and
 * getAdapterTypeRender turns it into a renderer that gets the context, this adapter, the ListView
 * and the page tag. setIndexData swaps new section content into an existing item in place, and
 * then redraws. Row clicks reach the page through a single OnMessageItemListener, which is held
 * here and read back through its getter.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.base.typeRender.AdapterTypeRender;
import com.lanrevik.renvara.base.typeRender.BaseTypeAdapter;
import com.lanrevik.renvara.model.BaseMode;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.model.FastEntryModleJ;
import com.lanrevik.renvara.model.FastEntryModleType;
import com.lanrevik.renvara.model.ResourceFeaturedJ;
import com.lanrevik.renvara.model.Resource_ClassModle;
import com.lanrevik.renvara.model.Statistic;
import com.lanrevik.renvara.typeRender.GridViewRender;
import com.lanrevik.renvara.typeRender.NOTTypeRender;
import com.lanrevik.renvara.typeRender.RecyclerRender;
import com.lanrevik.renvara.typeRender.ResourceTypeRender;
import com.lanrevik.renvara.typeRender.StarShopTypeRender;
import com.lanrevik.renvara.typeRender.ViewPageRender;

import java.util.List;

public class ResourceAdapter extends BaseTypeAdapter<BaseMode> {
    private ListView listview;
    private OnMessageItemListener onChatItemListener;

    /**
     * Callbacks for the page, one per kind of section click, each carrying the clicked model and a
     * Statistic.
     */
    public interface OnMessageItemListener {
        void onResoucePosClicked(FastEntryModleType fastEntryModleType, Statistic statistic);

        void onResourceJXTJClicked(ResourceFeaturedJ resourceFeatured, Statistic statistic);

        void OnResourceGridViewClicked(int position, Resource_ClassModle resource_classModle, Statistic statistic);

        void ONResourceXSQGClicked(FastEntry fastEntry, Statistic statistic);

    }


    /**
     * from is passed to the base class and also stored in flag_page, which every renderer created
     * below receives.
     */
    public ResourceAdapter(Context mContext, List<BaseMode> mList, ListView listView, String from) {
        super(mContext, mList, from);
        this.listview = listView;
        this.flag_page = from;
    }

    @Override
    public int getViewTypeCount() {
        return 8;
    }


    @Override
    public int getItemViewType(int position) {
        // A null slot has no type to read, so it maps to -1 and falls to the default branch in
        // getAdapterTypeRender.
        BaseMode resourceJModle = mList.get(position);
        if (resourceJModle != null) return resourceJModle.getMOD_ETTYPE();
        else return -1;
    }

    @Override
    public AdapterTypeRender getAdapterTypeRender(int position) {
        int type = getItemViewType(position);
        // Type mapping: 1 resource row, 2 view pager, 3 star shop, 4 recycler strip, 6 empty view,
        // 7 grid. Type 5 and any other value reach the default branch.
        switch (type) {
            case 1:
                int layout;

                layout = R.layout.resource_view;
                // This is the only renderer built with -1 rather than the row position.
                return new ResourceTypeRender(mContext, -1, this, listview, layout, flag_page);
            case 2:
                layout = R.layout.resource_viewpage;
                return new ViewPageRender(position, mContext, this, listview, layout, flag_page);

            case 3:
                layout = R.layout.resource_starshop;
                return new StarShopTypeRender(mContext, position, this, listview, layout, flag_page);

            case 4:
                layout = R.layout.resource_recyclerview;
                return new RecyclerRender(position, mContext, this, listview, layout, flag_page);

            case 7:
                layout = R.layout.resource_gridview;
                return new GridViewRender(position, mContext, this, listview, layout, flag_page);

            case 6:
                layout = R.layout.emtry_view;
                return new NOTTypeRender(mContext, position, this, listview, layout, flag_page);
            default:
                // Types with no case, including the -1 used for null items, get no renderer.
                return null;
        }

    }


    /**
     * 设置 index 条目
     *
     * @param index
     * @param fastEntryModleJ
     */
    public void setIndexData(int index, FastEntryModleJ fastEntryModleJ) {
        // Only indexes at or past the end are caught here; they log and change nothing.
        if (index >= mList.size()) {
            Log.e("llc", "数组越界了");
            return;
        }
        // The item at index must be a FastEntryModleJ. Only the field that matches its existing
        // type is copied from the new model: banners for 2, promotion for 4, start shops for 3.
        // Other types keep their data.
        FastEntryModleJ reourceJModleJ = (FastEntryModleJ) mList.get(index);
        if (reourceJModleJ.getMOD_ETTYPE() == 2) {
            reourceJModleJ.setResourceBanners(fastEntryModleJ.getResourceBanners());
        } else if (reourceJModleJ.getMOD_ETTYPE() == 4) {
            reourceJModleJ.setResource_Promotion(fastEntryModleJ.getResource_Promotion());
        } else if (reourceJModleJ.getMOD_ETTYPE() == 3) {
            reourceJModleJ.setResource_StartShops(fastEntryModleJ.getResource_StartShops());
        }
        // Runs even when no field was copied, so the list always redraws.
        notifyDataSetChanged();
    }

    /**
     * A single listener is kept; each call replaces the one before it.
     */
    public void setOnMessageItemListener(OnMessageItemListener onChatItemListener) {
        this.onChatItemListener = onChatItemListener;
    }

    public OnMessageItemListener getOnMessageItemListener() {
        return onChatItemListener;
    }


}
