/*
 * Lays out registered actions as a four-column grid of text-with-icon cells, in the order they
 * were registered. registerMenuItem appends to the shared list and refreshes the adapter. The
 * adapter then rebuilds each cell from that list and binds the tap to that item's own listener.
 */
package com.android.tuhukefu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.hyphenate.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of extra actions under the input bar (picture, camera, video, evaluation); a tap goes to the item's
 * listener with its id.
 */
public class KeFuChatExtendMenu extends GridView {
    public interface KeFuChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    /**
     * Registration order is grid order. Position 0 is the first registered item.
     */
    private final List<MenuItem> items = new ArrayList<>();
    private final ItemAdapter adapter = new ItemAdapter();

    public KeFuChatExtendMenu(Context context) {
        this(context, null);
    }

    public KeFuChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        setAdapter(adapter);
    }

    public void registerMenuItem(int nameRes, int drawableRes, int itemId, KeFuChatExtendMenuItemClickListener listener) {
        MenuItem item = new MenuItem();
        item.name = getContext().getString(nameRes);
        item.image = drawableRes;
        item.id = itemId;
        item.clickListener = listener;
        items.add(item);
        // Without this refresh, items registered after the grid has laid out would not appear.
        adapter.notifyDataSetChanged();
    }

    private static class MenuItem {
        String name;
        int image;
        int id;
        KeFuChatExtendMenuItemClickListener clickListener;
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the caller's itemId rather than the position, so ids need not be contiguous.
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell when it is a TextView. Every field is then reset below, so
            // nothing from its previous item remains.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            final MenuItem item = items.get(position);
            view.setText(item.name);
            view.setGravity(Gravity.CENTER);
            // Puts the icon above the label, sized to the drawable's own bounds.
            view.setCompoundDrawablesWithIntrinsicBounds(0, item.image, 0, 0);
            // 8 dp converted to pixels for the current screen density.
            int padding = DensityUtil.dip2px(getContext(), 8);
            view.setPadding(padding, padding, padding, padding);
            // A new listener is set on every bind, so a recycled cell always reports the item now
            // at its position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.clickListener != null) {
                        item.clickListener.onClick(item.id, v);
                    }
                }
            });
            return view;
        }
    }
}
