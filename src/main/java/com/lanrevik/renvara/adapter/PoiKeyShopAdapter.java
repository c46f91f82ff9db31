/*
 * Shows a list of strings that a case-insensitive prefix filter can narrow. Two lists are kept:
 * dataAllList holds the full set and mList holds the rows currently shown. The constructor and
 * shuaxin copy entries into both lists. The filter reads dataAllList and writes its matches into
 * mList. Tapping a row's title passes that row's text to the PoliShopAdapterInterface listener.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

import java.util.ArrayList;

public class PoiKeyShopAdapter extends BaseAdapter implements Filterable {
    PoliShopAdapterInterface adapterListenter;

    public interface PoliShopAdapterInterface{
         void SelectHistoryStr(String histroyStr);
    }
    /**
     * getCount and getView read only this list; its contents are replaced by shuaxin and by
     * publishResults.
     */
    ArrayList<String> mList = new ArrayList<String>();
    /**
     * Refills both lists from the argument, so any narrowing from an earlier filter is dropped
     * until filtering runs again.
     */
    public void shuaxin(ArrayList<String> newHistoryList){

        mList.clear();
        dataAllList.clear();
        mList.addAll(newHistoryList);
        dataAllList.addAll(newHistoryList);
         notifyDataSetChanged();
    }
     Context context;
    public PoiKeyShopAdapter(Context context, ArrayList<String> list) {
        super();
        this.context = context;
        // The entries are copied into the adapter's own lists, so later changes to the list passed
        // in do not reach the adapter.
        mList.clear();
        dataAllList.clear();
        mList.addAll(list);
        dataAllList.addAll(list);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Every row reports a null item and an id of 0, so a row's text reaches callers only
        // through the listener.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildHolder holder;
        View view;
        if (convertView == null) {
            holder = new ChildHolder();
            view = LayoutInflater.from(context).inflate(R.layout.group_item, null);
            holder.textTitle = (TextView) view.findViewById(R.id.textTitle);
            holder.iv = (ImageView) view.findViewById(R.id.iv);
            holder.iv_branhead = (ImageView) view.findViewById(R.id.iv_branhead);
            holder.shop_sign = (TextView) view.findViewById(R.id.shop_sign);
            // The two images are hidden once, at inflation; nothing makes them visible again, so
            // recycled rows keep them hidden.
            holder.iv.setVisibility(View.GONE);
            holder.iv_branhead.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ChildHolder) view.getTag();
        }
        holder.textTitle.setText(mList.get(position));
        holder.textTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterListenter!=null){
                    // mList is read when the tap happens, using the position captured at bind
                    // time.
                    adapterListenter.SelectHistoryStr(mList.get(position));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    private class ChildHolder {
        public TextView textTitle,shop_sign;
        public ImageView iv,iv_branhead;
    }
    /**
     * 模糊搜索过滤器
     */
    private ArrayFilter mFilter;
    /**
     * The unfiltered source; filtering only reads it and never changes it.
     */
    ArrayList<String> dataAllList =new ArrayList<String>();
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    private class ArrayFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (mList==null){
                mList = new ArrayList<String>(mList);
            }
            // A null or empty query yields the full list. results.values then refers to
            // dataAllList itself, and publishResults copies its entries into mList.
            if (prefix == null||prefix.length() == 0) {
                results.values = dataAllList;
                results.count = dataAllList.size();

            }else {
                // The query and each entry are lowercased before startsWith, so matching
                // ignores case. For example, "Ab" matches both "abc" and "Abc".
                String prefixString = prefix.toString().toLowerCase();

                final ArrayList<String> values =dataAllList;
                final int count = values.size();
                // Only entries that are not null are tested, and they keep their original order.
                final ArrayList<String> newValues = new ArrayList<String>(count);
                for (int i = 0; i < count; i++) {
                    final String value = values.get(i);
                    if (value != null && value.toLowerCase().startsWith(prefixString)) {
                        newValues.add(value);
                    }

                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            mList.clear();
            // mList is cleared before the copy, so it ends up holding exactly the filter results.
            mList.addAll((ArrayList<String>) results.values);
            // A non-empty result refreshes the rows; an empty one calls notifyDataSetInvalidated
            // instead.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    public void setAdapterListenter(PoliShopAdapterInterface adapterListenter) {
        this.adapterListenter = adapterListenter;
    }
}
