/*
 * Binds each THActionSheetModel to one row of the action sheet list. The model supplies the text,
 * weight and colour, the first row gets a corner radius, every row except the last shows a
 * divider, and clicks on enabled rows go to the THActionSheetClickListener. THActionSheet creates
 * the adapter in show() and sets the listener and divider margin before attaching it. Both values
 * are read during binding, so later changes appear only when a row is bound again.
 */
package com.dortemex.android.lib.uikit.actionSheet;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.color.THColor;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.List;

/**
 * description：ActionSheet 内容区的 Adapter
 */
public class THActionSheetListAdapter extends RecyclerView.Adapter<THActionSheetListAdapter.ViewHolder> {

    private final String TAG = "THActionSheet";

    private List<THActionSheetModel> mList;
    private THActionSheetClickListener mClickListener;
    private int mDividerLineMargin;

    public THActionSheetListAdapter(List<THActionSheetModel> list) {
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.uikit_tuhu_item_action_sheet, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if (THUiKitCheckUtil.checkNull(mList)) {
            Log.e(TAG, "THActionSheetListAdapter: onBindViewHolder: mList is null");
            return;
        }

        // A null entry returns early and leaves the recycled row showing whatever it was last
        // bound to.
        THActionSheetModel model = mList.get(position);
        if (model == null) {
            Log.e(TAG, "THActionSheetListAdapter: onBindViewHolder: mList.get(position) is null");
            return;
        }

        // 仅第一项带顶部圆角
        int radius = position == 0 ? THUiKitDensityUtil.dp2px(8.0F) : 0;
        // For row 0 with an 8 dp radius r, the array is {r, r, r, r, 0, 0, 0, 0}; every other row
        // gets all zeros, which gives a plain white shape.
        GradientDrawable normalBg = THUiKitShapeUtil.getDrawable(
                new float[]{radius, radius, radius, radius, 0, 0, 0, 0},
                THColor.getInstance().getWhite100(),
                0,
                0
        );

        holder.tvText.setText(model.getButtonText());
        holder.tvText.setTypeface(model.isBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        // Disabled rows ignore the model colour and draw gray 400, which matches the click handler
        // skipping them.
        int textColor = model.isEnable() ? model.getButtonTextColor() : THColor.getInstance().getGray400();
        holder.tvText.setTextColor(textColor);

        LinearLayout.LayoutParams lineParams = (LinearLayout.LayoutParams) holder.viewLine.getLayoutParams();
        lineParams.leftMargin = mDividerLineMargin;
        lineParams.rightMargin = mDividerLineMargin;
        holder.viewLine.setLayoutParams(lineParams);
        // With three buttons, rows 0 and 1 show the divider and row 2 hides it.
        holder.viewLine.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        holder.llActionSheetItem.setBackground(normalBg);
        // A new listener is set on every bind and captures this bind's position and model, so a
        // row must be bound again after the list changes for clicks to report the right item.
        holder.llActionSheetItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEnable() is read at click time, so toggling it takes effect on the next click,
                // but the colour only changes on rebind.
                if (model.isEnable() && mClickListener != null) {
                    mClickListener.onClick(v, position, model);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with it.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setOnClickListener(THActionSheetClickListener listener) {
        this.mClickListener = listener;
    }

    public void setDividerLineMargin(int margin) {
        this.mDividerLineMargin = margin;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llActionSheetItem;
        private View viewLine;
        private THTextView tvText;

        public ViewHolder(View itemView) {
            super(itemView);
            llActionSheetItem = itemView.findViewById(R.id.ll_iutas_action_sheet_item);
            viewLine = itemView.findViewById(R.id.view_iutas_line);
            tvText = itemView.findViewById(R.id.tv_iutas_item_text);
        }
    }

    /**
     * Receives the clicked row view, its position at bind time and its model; it is called only
     * for enabled rows.
     */
    public interface THActionSheetClickListener {
        void onClick(View view, int position, THActionSheetModel model);
    }

}
