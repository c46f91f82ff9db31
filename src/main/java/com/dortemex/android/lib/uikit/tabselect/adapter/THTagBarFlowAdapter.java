/*
 * Renders a list of THTagBarModel items as tag chips in a RecyclerView. Each chip's height and
 * text size come from the size type, and its colors and weight come from the item's enabled and
 * chosen flags. The constructor seeds the chosen-state colors from the THUiKit theme, and
 * setTagItemColor can replace them. onCreateViewHolder stores the parent Context in mContext,
 * which onBindViewHolder needs for color resources, so a holder must be created before any bind.
 * Clicks go to the listener with the position, view and model, and are then reported to
 * SensorsDataAutoTrackHelper.
 */
package com.dortemex.android.lib.uikit.tabselect.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.tabselect.THTagBar;
import com.dortemex.android.lib.uikit.tabselect.enumtype.THTagBarSizeType;
import com.dortemex.android.lib.uikit.tabselect.model.THTagBarModel;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.List;

public class THTagBarFlowAdapter extends RecyclerView.Adapter<THTagBarFlowAdapter.ViewHolder> {

    /**
     * The list is kept by reference and its size is read on each getItemCount, so edits to it show
     * only after a notify call.
     */
    private List<THTagBarModel> mList;
    private THTagBar.OnTagItemClickListener mListener;

    /**
     * These five colors apply only to chosen chips; unchosen chips use gray resource colors
     * instead.
     */
    private int mTextColor;
    private int mFillColor;
    private int mBorderColor;
    private int mDisableTextColor;
    private int mDisableBorderColor;
    private THTagBarSizeType mSizeType;

    /**
     * Set in onCreateViewHolder and read during binding, so it holds the context of the last
     * parent that created a holder.
     */
    private Context mContext;

    public THTagBarFlowAdapter(List<THTagBarModel> list, THTagBarSizeType sizeType) {
        mList = list;
        mSizeType = sizeType;
        //默认的颜色初始化
        int primaryColor = THUiKit.getInstance().mThemeColor;
        int backgroundColor = THUiKit.getInstance().getThemeColor50(THUiKit.getInstance().mThThemeType);
        int disablePrimaryColor = THUiKit.getInstance().getThemeColor200(THUiKit.getInstance().mThThemeType);
        mTextColor = primaryColor;
        mFillColor = backgroundColor;
        mBorderColor = primaryColor;
        mDisableTextColor = disablePrimaryColor;
        mDisableBorderColor = disablePrimaryColor;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.uikit_tuhu_item_tag_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A null list binds nothing, but getItemCount already returns 0 in that case.
        if (THUiKitCheckUtil.checkNotNull(mList)) {
            holder.tvTagItem.setIncludeFontPadding(false);
            // 8dp horizontal padding on each side with no vertical padding, because the height is
            // fixed below and gravity centers the text.
            int paddingWidth = THUiKitDensityUtil.dp2px(8);
            int height;
            int textSize;
            // mSizeType must be non-null, since switching on a null enum throws
            // NullPointerException. HEIGHT_24 gives 24dp and 12sp, HEIGHT_28 gives 28dp and 14sp,
            // HEIGHT_32 gives 32dp and 14sp, and the default label shares the HEIGHT_24 branch.
            switch (mSizeType) {
                case HEIGHT_24:
                default:
                    height = THUiKitDensityUtil.dp2px(24f);
                    textSize = 12;
                    break;
                case HEIGHT_28:
                    height = THUiKitDensityUtil.dp2px(28);
                    textSize = 14;
                    break;
                case HEIGHT_32:
                    height = THUiKitDensityUtil.dp2px(32);
                    textSize = 14;
                    break;
            }
            holder.tvTagItem.setHeight(height);
            holder.tvTagItem.setGravity(Gravity.CENTER);
            holder.tvTagItem.setPadding(paddingWidth, 0, paddingWidth, 0);
            // The single-argument setTextSize takes sp units.
            holder.tvTagItem.setTextSize(textSize);

            //设置名字
            holder.tvTagItem.setText(mList.get(position).getItemName());
            //设定背景框
            int typefaceStyle = Typeface.NORMAL;
            boolean isSelected = mList.get(position).isChosen();
            boolean isEnable = mList.get(position).isEnable();
            int corner = THUiKitDensityUtil.dp2px(4);
            int borderWidth = THUiKitDensityUtil.dp2px(0.5f);
            // All three colors start at gray50; the unchosen branches change only the text color,
            // so unchosen chips keep a gray50 fill and border.
            int textColor = mContext.getResources().getColor(R.color.gray50);
            int backgroundColor = mContext.getResources().getColor(R.color.gray50);
            int borderColor = mContext.getResources().getColor(R.color.gray50);
            // Enabled and chosen gets bold text with the custom fill, border and text colors;
            // enabled and unchosen gets gray700 text; disabled and unchosen gets gray300 text.
            if (isEnable) {
                if (isSelected) {
                    //选中态
                    typefaceStyle = Typeface.BOLD;
                    backgroundColor = mFillColor;
                    borderColor = mBorderColor;
                    textColor = mTextColor;
                } else {
                    //可选非选中态
                    textColor = mContext.getResources().getColor(R.color.gray700);
                }
            } else {
                // Disabled and chosen stays bold and keeps the normal fill, but uses the disabled
                // border and text colors.
                if (isSelected) {
                    //不可选选中态
                    typefaceStyle = Typeface.BOLD;
                    backgroundColor = mFillColor;
                    borderColor = mDisableBorderColor;
                    textColor = mDisableTextColor;
                } else {
                    //不可选非选中态
                    textColor = mContext.getResources().getColor(R.color.gray300);
                }
            }
            // 4dp corners and a 0.5dp border, each converted to whole pixels by dp2px.
            GradientDrawable gradientDrawable = THUiKitShapeUtil.getDrawable(corner, backgroundColor, borderWidth, borderColor);
            holder.tvTagItem.setTextColor(textColor);
            holder.tvTagItem.setTypeface(Typeface.defaultFromStyle(typefaceStyle));
            holder.tvTagItem.setBackground(gradientDrawable);

            // A new listener is attached on every bind. It reads mListener at click time, so a
            // listener set after binding still receives clicks.
            holder.tvTagItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position of the last layout: it stays valid after notifyDataSetChanged,
                    // and range notifications update it at the next layout.
                    int currentPosition = holder.getLayoutPosition();
                    if (mListener != null && currentPosition != RecyclerView.NO_POSITION) {
                        mListener.onItemClick(currentPosition, v, mList.get(currentPosition));
                    }
                    // Tracking runs on every click, even with no listener or with NO_POSITION.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return THUiKitCheckUtil.checkNotNull(mList) ? mList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTagItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The inflated layout must contain this id, or tvTagItem stays null and binding fails.
            tvTagItem = (TextView) itemView.findViewById(R.id.tv_iuttb_tag_bar_item);
        }
    }

    public void setOnItemClickListener(THTagBar.OnTagItemClickListener listener) {
        mListener = listener;
    }

    /**
     * This does not notify the adapter, so chips already on screen keep their old colors until
     * they are bound again.
     */
    public void setTagItemColor(int textColor, int backgroundColor, int borderColor, int disableTextColor, int disableBorderColor) {
        this.mTextColor = textColor;
        this.mFillColor = backgroundColor;
        this.mBorderColor = borderColor;
        this.mDisableTextColor = disableTextColor;
        this.mDisableBorderColor = disableBorderColor;
    }
}
