/*
 * Binds a list of segment button models into RecyclerView rows and styles each row from two shared
 * settings, the size type and the segment type, plus the selected index. onBindViewHolder reads
 * mSelectedPosition to pick each row's text appearance and color. It also installs a click handler
 * that calls the item-click listener first, then the select listener with the old and new indices,
 * and only then stores the new index. The setters for list, size, type, badge spacing and
 * selection only change fields, so the owner must request a rebind before the change shows.
 */
package com.dortemex.android.lib.uikit.segment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.badge.THBadgeView;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.segment.enumtype.THSegmentSizeType;
import com.dortemex.android.lib.uikit.segment.enumtype.THSegmentType;
import com.dortemex.android.lib.uikit.segment.model.THSegmentModel;
import com.dortemex.android.lib.uikit.textview.THFontStyle;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description ：分段器Adapter
 */
public class THSegmentAdapter extends RecyclerView.Adapter<THSegmentAdapter.ViewHolder> {

    private String TAG = this.getClass().getName();

    /**
     * 分段器布局样式，默认样式大
     */
    private THSegmentSizeType mSizeType;
    /**
     * 分段器模型类型，默认文字类型
     */
    private THSegmentType mSegmentType;
    /**
     * 分段器按钮列表
     */
    private List<THSegmentModel> mList;
    /**
     * item的点击事件
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * 当前选中按钮的position值
     */
    private int mSelectedPosition = 0;

    /**
     * 角标间距 > 0，向右偏移，< 0，向左偏移
     */
    private int mBadgeSpacing;

    /**
     * Receives (old, new) indices on each accepted click; THSegmentView forwards its listener
     * here.
     */
    private THSegmentView.OnSelectListener mOnSelectListener;

    /**
     * 构造函数，列表为空时使用空列表
     */
    public THSegmentAdapter(List<THSegmentModel> list) {
        // The list reference is kept, not copied, so edits the caller makes to the same model
        // objects appear on the next bind.
        this.mList = THUiKitCheckUtil.checkNull(list) ? new ArrayList<>() : list;
        this.mSizeType = THSegmentSizeType.LARGE;
        this.mSegmentType = THSegmentType.TEXT;
        // A negative default means onBindViewHolder gives the spacer a right margin of dp2px(4)
        // and the badge no left margin.
        this.mBadgeSpacing = -THUiKitDensityUtil.dp2px(4);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.uikit_tuhu_layout_segment_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A position past the end of the list, which can follow a shrinking setList that has not
        // been notified yet, returns early and leaves the holder's previous content in place.
        if (!THUiKitCheckUtil.checkNotNull(mList) || position >= mList.size()) {
            return;
        }
        THSegmentModel model = mList.get(position);
        // Null entries in the list are tolerated and skipped the same way.
        if (model == null) {
            return;
        }

        holder.text.setText(model.getButtonName());

        // Holders are recycled across type changes, so each branch resets what the other branch
        // may have changed: font, paddings, and text size or appearance.
        switch (mSegmentType) {
            case ICON: {
                // ICON mode shows the button name in the icon font at a fixed size of 16 (SMALL)
                // or 24 (LARGE); selection changes only its color.
                holder.text.setCustomFontStyle(THFontStyle.TUHU_ICONFONT);
                switch (mSizeType) {
                    case SMALL: {
                        holder.text.setPadding(0, THUiKitDensityUtil.dp2px(4),
                                0, THUiKitDensityUtil.dp2px(4));
                        holder.segmentItem.setPadding(THUiKitDensityUtil.dp2px(4), 0,
                                THUiKitDensityUtil.dp2px(4), 0);
                        holder.text.setTextSize(16);
                        break;
                    }
                    case LARGE:
                    default: {
                        holder.text.setPadding(0, THUiKitDensityUtil.dp2px(6),
                                0, THUiKitDensityUtil.dp2px(6));
                        holder.segmentItem.setPadding(THUiKitDensityUtil.dp2px(6), 0,
                                THUiKitDensityUtil.dp2px(6), 0);
                        holder.text.setTextSize(24);
                        break;
                    }
                }
                break;
            }
            case TEXT:
            default: {
                holder.text.setCustomFontStyle(THFontStyle.TYPEFACE_DEFAULT);
                // Restores the item padding captured from the inflated layout, undoing the
                // horizontal padding an earlier ICON bind may have left on this recycled holder.
                holder.segmentItem.setPadding(holder.itemPaddingLeft, holder.itemPaddingTop,
                        holder.itemPaddingRight, holder.itemPaddingBottom);
                switch (mSizeType) {
                    case SMALL: {

                        holder.text.setPadding(0, THUiKitDensityUtil.dp2px(6),
                                0, THUiKitDensityUtil.dp2px(6));
                        // setTextAppearance runs before the setTextColor call below, so the
                        // selection color set there is the one that remains.
                        holder.text.setTextAppearance(mSelectedPosition == position ? R.style.UIKIT_CN12_medium12 : R.style.UIKIT_CN12_regular12);
                        break;
                    }
                    case LARGE:
                    default: {
                        holder.text.setPadding(0, THUiKitDensityUtil.dp2px(10),
                                0, THUiKitDensityUtil.dp2px(10));
                        holder.text.setTextAppearance(mSelectedPosition == position ? R.style.UIKIT_CN16_medium16 : R.style.UIKIT_CN16_regular16);
                        break;
                    }
                }
                break;
            }
        }

        // Margins are changed in place on the existing params objects, and only when both views
        // are laid out by a ConstraintLayout.
        if (holder.space.getLayoutParams() instanceof ConstraintLayout.LayoutParams && holder.badge.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams spaceParams = (ConstraintLayout.LayoutParams) holder.space.getLayoutParams();
            ConstraintLayout.LayoutParams badgeParams = (ConstraintLayout.LayoutParams) holder.badge.getLayoutParams();
            if (spaceParams != null && badgeParams != null) {
                if (mSizeType == THSegmentSizeType.SMALL) {
                    spaceParams.topMargin = 0;
                } else {
                    spaceParams.topMargin = THUiKitDensityUtil.dp2px(2);
                }
                // Splits the signed spacing across two views: a negative value becomes the
                // spacer's right margin, and a non-negative value becomes the badge's left margin.
                // For example, -8 gives spacer right 8 and badge left 0, while 6 gives spacer
                // right 0 and badge left 6.
                spaceParams.rightMargin = mBadgeSpacing < 0 ? -mBadgeSpacing : 0;
                badgeParams.leftMargin = mBadgeSpacing < 0 ? 0 : mBadgeSpacing;
            }
        }
        // The selected row takes the theme color from the THUiKit singleton; other rows use
        // gray400.
        holder.text.setTextColor(mSelectedPosition == position ? THUiKit.getInstance().mThemeColor : holder.text.getContext().getResources().getColor(R.color.gray400));
        holder.badge.setText("" + model.getBadgeNumber());
        // The badge shows only for a positive count in TEXT mode, so ICON rows never show it.
        holder.badge.setVisibility(model.getBadgeNumber() > 0 && mSegmentType == THSegmentType.TEXT ? View.VISIBLE : View.GONE);
        // position is captured at bind time, and the bounds check drops a click whose index no
        // longer fits the current list.
        holder.segmentItem.setOnClickListener(v -> {
            if (THUiKitCheckUtil.checkNotNull(mList) && position >= 0 && position < mList.size()) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
                if (mOnSelectListener != null) {
                    // Runs before mSelectedPosition changes, so oldPosition is the previous
                    // selection. The rebinds that the item listener requests run in a later layout
                    // pass, after the assignment below, so they see the new index.
                    mOnSelectListener.onSelect(mSelectedPosition, position);
                }
                Log.d(TAG, "onBindViewHolder: oldPosition = " + mSelectedPosition + ", newPosition = " + position);
                mSelectedPosition = position;
            }

            // Every click is reported to the Sensors Data auto-track helper, including clicks the
            // bounds check rejected.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });
    }

    @Override
    public int getItemCount() {
        return THUiKitCheckUtil.checkNotNull(mList) ? mList.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 方法描述：item 的点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 方法描述：动态更新按钮列表
     */
    public void setList(List<THSegmentModel> list) {
        // Does not notify; THSegmentView.setSegmentButton follows this with a new layout manager
        // and notifyDataSetChanged.
        this.mList = THUiKitCheckUtil.checkNull(list) ? new ArrayList<>() : list;
    }

    /**
     * 方法描述：动态更新分段器的样式类型，要切换展示样式需要刷新recyclerview
     */
    public void setSizeType(THSegmentSizeType sizeType) {
        this.mSizeType = sizeType;
    }

    /**
     * 方法描述：动态切换分段器模型类型，文字or图标 要切换模型需要刷新recyclerview
     */
    public void setSegmentType(THSegmentType segmentType) {
        this.mSegmentType = segmentType;
    }

    /**
     * 设置角标间距，可为正负
     */
    public void setBadgeSpacing(int value) {
        mBadgeSpacing = value;
    }

    /**
     * 方法描述：修改当前选择的分段器按钮
     */
    public void setSelectedPosition(int position) {
        // Out-of-range positions keep the previous selection, and with an empty list every
        // position is rejected. Only the field changes, so a notify is needed before the styles
        // update.
        if (position < 0) {
            Log.e(TAG, "position < 0, position is invalid");
            return;
        }
        if (THUiKitCheckUtil.checkNotNull(mList) && position >= mList.size()) {
            Log.e(TAG, "position >= mlist.size(), position is invalid");
            return;
        }
        mSelectedPosition = position;
    }

    public void setOnSelectListener(THSegmentView.OnSelectListener mOnSelectListener) {
        this.mOnSelectListener = mOnSelectListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's views and the container padding as inflated, before any bind alters it, so
     * TEXT binds can restore it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout segmentItem;
        private THTextView text;
        private View space;
        private THBadgeView badge;
        private final int itemPaddingLeft, itemPaddingTop, itemPaddingRight, itemPaddingBottom;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            segmentItem = itemView.findViewById(R.id.cv_utlsi_segment_item);
            itemPaddingLeft = segmentItem.getPaddingLeft();
            itemPaddingTop = segmentItem.getPaddingTop();
            itemPaddingRight = segmentItem.getPaddingRight();
            itemPaddingBottom = segmentItem.getPaddingBottom();
            text = itemView.findViewById(R.id.tv_utlsi_segment_text);
            space = itemView.findViewById(R.id.view_utlsi_segment_space);
            badge = itemView.findViewById(R.id.bv_utlsi_segment_badge);
        }
    }
}
