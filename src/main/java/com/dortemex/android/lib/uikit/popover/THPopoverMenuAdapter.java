/*
 * Binds a list of popover menu models to RecyclerView rows, each showing an optional icon text and
 * a name. A row click passes its position, item code and model to the listener given at
 * construction, then reports the click to the auto-track helper. The adapter keeps the caller's
 * list reference rather than its own list, so changes to that list need an adapter notification
 * before rows match it.
 */
package com.dortemex.android.lib.uikit.popover;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;

import java.util.List;

public class THPopoverMenuAdapter extends RecyclerView.Adapter<THPopoverMenuAdapter.ViewHolder> {

    private List<THPopoverListModel> mList;

    private THPopoverView.OnPopoverMenuItemClickListener mOnPopoverMenuItemClickListener;

    public THPopoverMenuAdapter(List<THPopoverListModel> list, THPopoverView.OnPopoverMenuItemClickListener onPopoverMenuItemClickListener) {
        this.mList = list;
        this.mOnPopoverMenuItemClickListener = onPopoverMenuItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.uikit_tuhu_layout_popover_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A failed icon check hides the icon with GONE, so it takes no space in the row.
        if (THUiKitCheckUtil.checkNotNull(mList.get(position).getItemIcon())) {
            holder.tvIcon.setText(mList.get(position).getItemIcon());
            holder.tvIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tvIcon.setVisibility(View.GONE);
        }
        holder.tvText.setText(mList.get(position).getItemName());
        // The position is captured at bind time, and the model is looked up in mList at that index
        // when the row is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu listener is optional; the click is tracked either way.
                if (null != mOnPopoverMenuItemClickListener) {
                    mOnPopoverMenuItemClickListener.onMenuItemClick(position, mList.get(position).getItemCode(), mList.get(position));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder, which reads mList unguarded, is never
        // reached for it.
        return null != mList ? mList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The adapter position is used as the item id.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private THTextView tvIcon;
        private THTextView tvText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both views come from the item layout inflated in onCreateViewHolder.
            tvIcon = itemView.findViewById(R.id.tv_utlpmi_icon);
            tvText = itemView.findViewById(R.id.tv_utlpmi_text);
        }
    }
}
