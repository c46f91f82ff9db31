/*
 * Shows a title over a four-column grid of shortcut entries. setData replaces the entries list,
 * which both the adapter and the click listener read, and then tells the adapter. EntryAdapter
 * builds each cell, inside an inflated item layout if one is set, and finds the icon and name by
 * tag. A tap hands the tapped FastEntry to RouterNumberToRoute.turn with null as the third
 * argument.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.lanrevik.renvara.model.FastEntry;
import com.lanrevik.renvara.roter_serviceimpl.RouterNumberToRoute;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled grid of shortcut entries (icon and name), four a row; a tap opens the entry's page.
 */
public class GridViewPanel extends LinearLayout {
    private final TextView titleView;
    private final MyGridView gridView;
    /**
     * The panel owns this list. setData copies into it, so later adding or removing on the
     * caller's list has no effect here.
     */
    private final List<FastEntry> entries = new ArrayList<>();
    /**
     * 0 means no item layout: cells are plain LinearLayouts.
     */
    private int itemLayout;

    public GridViewPanel(Context context) {
        // Delegating to the two-argument constructor makes both constructors build the same
        // children.
        this(context, null);
    }

    public GridViewPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#FF333333"));
        titleView.setTextSize(15);
        int pad = MassageUtils.dip2px(12);
        titleView.setPadding(pad, pad, pad, 0);
        addView(titleView);
        gridView = new MyGridView(context);
        gridView.setNumColumns(4);
        gridView.setVerticalSpacing(pad);
        gridView.setPadding(0, pad, 0, pad);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The adapter is set once. setData casts it back to BaseAdapter to notify it.
        gridView.setAdapter(new EntryAdapter());
        // The grid has no header rows, so position indexes entries directly.
        gridView.setOnItemClickListener((parent, view, position, id) ->
                RouterNumberToRoute.turn(getContext(), entries.get(position), null));
    }

    /** A layout each cell is inflated into (the icon and name are added to it). */
    public void setGridViewItemLayout(int layoutId) {
        // Only cells created after this call use the layout. Recycled cells keep whatever layout
        // they were built with.
        this.itemLayout = layoutId;
    }

    public void setData(String title, List<FastEntry> data) {
        titleView.setText(title);
        // A null or empty title hides the title row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        entries.clear();
        // Null data leaves the grid empty.
        if (data != null) {
            entries.addAll(data);
        }
        ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
    }

    private class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout cell;
            // A recycled cell already holds its icon and name, so only its content is refreshed
            // below.
            if (convertView instanceof LinearLayout) {
                cell = (LinearLayout) convertView;
            } else {
                // The layout is inflated with no parent. If its root is not a LinearLayout, the
                // result is dropped and a plain LinearLayout is used.
                View inflated = itemLayout != 0 ? inflate(getContext(), itemLayout, null) : null;
                cell = inflated instanceof LinearLayout ? (LinearLayout) inflated : new LinearLayout(getContext());
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView icon = new ImageView(getContext());
                icon.setTag("icon");
                int size = MassageUtils.dip2px(36);
                // LayoutParams here resolves to LinearLayout.LayoutParams, giving a 36dp square
                // icon.
                cell.addView(icon, new LayoutParams(size, size));
                TextView name = new TextView(getContext());
                name.setTag("name");
                name.setTextSize(12);
                name.setGravity(Gravity.CENTER);
                cell.addView(name);
            }
            FastEntry entry = entries.get(position);
            // findViewWithTag returns the first match in the cell, so views in the item layout
            // should not already carry the tags "icon" or "name".
            ImageView icon = cell.findViewWithTag("icon");
            TextView name = cell.findViewWithTag("name");
            // An empty title falls back to the entry's text.
            name.setText(TextUtils.isEmpty(entry.getTitle()) ? entry.getText() : entry.getTitle());
            if (!TextUtils.isEmpty(entry.getImgUrl())) {
                ImageLoadManager.Companion.getInstance().loadImage(getContext(), entry.getImgUrl(), icon);
            } else {
                // Clears any image left in a recycled cell when this entry has no URL.
                icon.setImageDrawable(null);
            }
            return cell;
        }
    }
}
