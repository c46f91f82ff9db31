/*
 * Binds the two-option segment shown in the popup's title bar. Only the first two strings are
 * kept, and nothing is shown when fewer than two are given. The selected position, 0 at first, is
 * drawn bold in the theme color on a white rounded background. Other positions are grey on a
 * transparent background. A click selects the item, rebinds all items to move the highlight,
 * notifies the listener and reports the click to analytics.
 */
package com.dortemex.android.lib.uikit.popup;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.ArrayList;
import java.util.List;

public class THTitleChooseListAdapter extends RecyclerView.Adapter<THTitleChooseListAdapter.ViewHolder> {
    private List<String> mList;
    private THBottomPopup.ChooseListClickListener mClickListener;
    /**
     * Starts at 0, so the first option is highlighted until another is chosen.
     */
    private int mSelectPos = 0;
    private Context mContext;

    public THTitleChooseListAdapter(List<String> dataList, Context context) {
        mContext = context;
        // 只取前两项
        if (dataList != null && dataList.size() > 1) {
            // For example, a list of three keeps the first two items. A list of one, or null,
            // leaves mList null, so getItemCount returns 0.
            mList = new ArrayList<>();
            mList.add(dataList.get(0));
            mList.add(dataList.get(1));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.uikit_tuhu_item_segment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The theme color is read on each bind, so a later theme change shows up on the next
        // rebind.
        int mThemeColor = THUiKit.getInstance().mThemeColor;
        if (mList != null) {
            GradientDrawable drawable;
            int cornerRadius = mContext.getResources()
                    .getDimensionPixelOffset(R.dimen.uikit_th_corner_dp_4);
            // Rounded corners use a 4dp dimension in pixels for both states; only the text color,
            // weight and fill differ.
            if (position == mSelectPos) {
                holder.tvText.setTextColor(mThemeColor);
                holder.tvText.setTypeface(Typeface.DEFAULT_BOLD);
                drawable = THUiKitShapeUtil.getDrawable(cornerRadius, THColor.getInstance().getWhite100(), 0, 0);
            } else {
                holder.tvText.setTextColor(holder.tvText.getContext().getResources().getColor(R.color.gray300));
                holder.tvText.setTypeface(Typeface.DEFAULT);
                drawable = THUiKitShapeUtil.getDrawable(cornerRadius, THColor.getInstance().getTransparent(), 0, 0);
            }
            holder.llChooseItem.setBackground(drawable);

            holder.tvText.setText(mList.get(position));
            holder.llChooseItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this item was bound. Tapping the already
                    // selected item skips the rebind but still notifies the listener.
                    if (position > -1 && position < mList.size()) {
                        if (THTitleChooseListAdapter.this.getSelectPos() != position) {
                            setSelectPos(position);
                            // Rebinds every item so the old selection loses its highlight and the
                            // new one gains it.
                            notifyDataSetChanged();
                        }
                    }
                    if (mClickListener != null) {
                        mClickListener.onSelect(position);
                    }
                    // Reports the tap to the analytics tracking helper after the listener has run.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the constructor did not keep a list.
        return mList != null ? mList.size() : 0;
    }

    public void setSelectPos(int selectPos) {
        // The list is not refreshed here; the caller must notify the adapter for the change to
        // show.
        mSelectPos = selectPos;
    }

    public int getSelectPos() {
        return mSelectPos;
    }

    public void setOnClickListener(THBottomPopup.ChooseListClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the positions.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private THTextView tvText;
        private LinearLayout llChooseItem;

        public ViewHolder(@NonNull View view) {
            super(view);
            // Both ids must exist in the item layout, because onBindViewHolder uses them without
            // null checks.
            llChooseItem = view.findViewById(R.id.ll_iuts_segment_item);
            tvText = view.findViewById(R.id.tv_iuts_segment_text);
        }
    }
}
