/*
 * Feeds the share picker grid: each list entry is bound to an icon and label chosen by its type,
 * and a tap on the item passes that type to the listener set through setOnClickListener before the
 * click is reported to Sensors Data auto-tracking. A null list shows no items. THShareSheet
 * creates one per show and sets its listener before attaching it.
 */
package com.dortemex.android.lib.uikit.sharesheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;

import java.util.List;

/**
 * @Description 分享弹窗adapter
 */
public class THShareSheetListAdapter extends RecyclerView.Adapter<THShareSheetListAdapter.ViewHolder> {
    private List<THShareSheetType> mList;
    private Context mContext;
    private THShareSheetClickListener mClickListener;

    /**
     * Keeps a reference to the caller's list; later changes to it are only seen when rows are
     * rebound.
     */
    public THShareSheetListAdapter(Context context, List<THShareSheetType> list) {
        this.mList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Items are inflated with the adapter's context and attached later by the RecyclerView.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.uikit_tuhu_item_share_sheet, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (mList == null) {
            return;
        }
        // COPY_LINK and any value not listed fall to the default branch and show the copy-link
        // icon and text; a null entry would make this switch throw.
        switch (mList.get(position)) {
            case QQ:
                holder.ivPicture.setImageDrawable(mContext.getDrawable(R.drawable.uikit_share_sheet_qq));
                holder.tvText.setText(mContext.getString(R.string.uikit_share_sheet_text_qq));
                break;
            case WECHAT_FRIEND:
                holder.ivPicture.setImageDrawable(mContext.getDrawable(R.drawable.uikit_share_sheet_wechat_friend));
                holder.tvText.setText(mContext.getString(R.string.uikit_share_sheet_text_wechat_friend));
                break;
            case WECHAT_SESSION:
                holder.ivPicture.setImageDrawable(mContext.getDrawable(R.drawable.uikit_share_sheet_wechat));
                holder.tvText.setText(mContext.getString(R.string.uikit_share_sheet_text_wechat_session));
                break;
            case WECHAT_WORK:
                holder.ivPicture.setImageDrawable(mContext.getDrawable(R.drawable.uikit_share_sheet_wechat_work));
                holder.tvText.setText(mContext.getString(R.string.uikit_share_sheet_text_wechat_work));
                break;
            case SAVE_TO_ALBUM:
                holder.ivPicture.setImageDrawable(mContext.getDrawable(R.drawable.uikit_share_sheet_save_to_album));
                holder.tvText.setText(mContext.getString(R.string.uikit_share_sheet_text_save_picture));
                break;
            case COPY_LINK:
            default:
                holder.ivPicture.setImageDrawable(mContext.getDrawable(R.drawable.uikit_share_sheet_copy_link));
                holder.tvText.setText(mContext.getString(R.string.uikit_share_sheet_text_copy_link));
                break;
        }

        // The listener captures the position from bind time, so the list must not be reordered or
        // shrunk without a rebind, or a tap reports a different item or fails the index.
        holder.llShareSheetItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is still tracked but nothing is selected.
                if (mClickListener != null) {
                    mClickListener.onSelect(mList.get(position));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached with it.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Caches the item's container, icon and label; the label view must be a THTextView or the cast
     * fails.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llShareSheetItem;
        private THTextView tvText;
        private ImageView ivPicture;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llShareSheetItem = (LinearLayout) itemView.findViewById(R.id.ll_iutss_share_sheet_item);
            ivPicture = (ImageView) itemView.findViewById(R.id.iv_iutss_share_sheet_picture);
            tvText = (THTextView) itemView.findViewById(R.id.tv_iutss_share_sheet_text);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not follow an item when the list changes.
        return position;
    }

    /**
     * Callback receiving the type of the tapped share item.
     */
    public interface THShareSheetClickListener {
        void onSelect(THShareSheetType selectType);
    }

    public void setOnClickListener(THShareSheetClickListener listener) {
        this.mClickListener = listener;
    }
}
