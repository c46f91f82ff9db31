/*
 * Binds a list of day models to calendar cells in a RecyclerView, hiding cells with no date and
 * styling each visible day by its status type. onBindViewHolder reads the model at a position and
 * writes the day number or a today label, then the top and bottom texts. It then picks colors, a
 * rounded or square background and two side spacers, which together draw a selected range as one
 * band. The list and the click listener come from setList and setOnItemClickListener. The spacer
 * rules test position % 7, so cells are assumed to sit seven to a row, and theme colors and the
 * corner radius are read once when the adapter is built.
 */
package com.dortemex.android.lib.uikit.calendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.calendar.model.THCalendarItemModel;
import com.dortemex.android.lib.uikit.color.THUiKit;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class THCalendarAdapter extends RecyclerView.Adapter<THCalendarAdapter.ViewHolder> {
    private String TAG = this.getClass().getName();
    /**
     * Starts empty so getItemCount and binding work before setList is called; setList replaces
     * this reference rather than filling it.
     */
    private List<THCalendarItemModel> mList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener; // item点击事件
    /**
     * Corner radius of 6dp converted to pixels once and reused for every rounded cell background.
     */
    private int mDefaultRadius = THUiKitDensityUtil.dp2px(6); // 默认圆角
    /**
     * Solid theme color for selected endpoint cells, captured at construction, so later theme
     * changes are not picked up by this adapter.
     */
    private int mThemeColor = THUiKit.getInstance().mThemeColor; // 科技蓝色
    /**
     * Lighter theme variant painted on in-range cells and on the spacers that join an endpoint to
     * its neighbour.
     */
    private int mThemeColor50 = THUiKit.getInstance().getThemeColor50(THUiKit.getInstance().mThThemeType); // 科技蓝50

    /**
     * Receives the adapter, the clicked cell view and the position bound to it; cells with no date
     * are made non-clickable, so clicks on them do not reach this listener.
     */
    public interface OnItemClickListener{
        void onItemClick(THCalendarAdapter adapter, View view, int position);
    }

    /**
     * ViewHolder对象
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlItem;
        private THTextView mTvTopText;
        private THTextView mTvBottomText;
        private THTextView mTvDate;//默认的日期数字
        /**
         * Spacers beside the cell body: tinted to carry a range band into the gap next to the
         * cell, and hidden when the cell is not part of a range.
         */
        private View mSpaceRight;
        private View mSpaceLeft;

        /**
         * Looks up the child views once per inflated cell so each bind does not search the layout
         * again.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mLlItem = itemView.findViewById(R.id.ll_utlci_item);
            mTvTopText = itemView.findViewById(R.id.tv_utlci_top_text);
            mTvBottomText = itemView.findViewById(R.id.tv_utlci_bottom_text);
            mTvDate = itemView.findViewById(R.id.tv_utlci_date);
            mSpaceRight = itemView.findViewById(R.id.view_utlci_space_right);
            mSpaceLeft = itemView.findViewById(R.id.view_utlci_space_left);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the cell itself;
        // passing the parent still lets the layout params resolve.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.uikit_tuhu_layout_calendar_item, parent, false));
    }

    /**
     * Order matters: the click handler is installed first, invalid entries return early, then the
     * day label and texts are written and the switch restyles the cell, overwriting the top text
     * for range endpoints. Every path that shows a cell sets visibility, text colors, spacer
     * visibility and background, because a recycled holder still carries the previous day's
     * styling.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        //点击事件
        holder.itemView.setOnClickListener(view -> {
            // Reports the position captured at this bind, then hands the view to the analytics
            // tracker, which runs even when no listener is registered.
            if (mOnItemClickListener!=null) {
                mOnItemClickListener.onItemClick(THCalendarAdapter.this, view, position);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Positions past the end of the list, or a list that fails the check, leave the cell
        // untouched and skip all styling.
        if (!THUiKitCheckUtil.checkNotNull(mList) || position >= mList.size())
            return;

        THCalendarItemModel model = mList.get(position);
        if (model==null)
            return;

        final Context context = holder.itemView.getContext();

        // 年月日为0的不展示
        if (model.getYear()==0 || model.getMonth()==0 || model.getDay()==0) {
            // A zero year, month or day marks a cell with no date, which is hidden and made
            // non-clickable; the else branch undoes both because this holder may be recycled from
            // such a cell.
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setClickable(false);
            return;
        }else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setClickable(true);
        }

        // 日期
        Calendar mCurrentDate = Calendar.getInstance();
        String day ="";
        // Calendar.MONTH counts from zero, so one is added before comparing with the model's
        // month: in March it returns 2, giving 3. A match on all three fields shows the label 今日
        // instead of the number.
        if (mCurrentDate.get(Calendar.YEAR) == model.getYear()
                && (mCurrentDate.get(Calendar.MONTH)+1) == model.getMonth()
                && mCurrentDate.get(Calendar.DAY_OF_MONTH) == model.getDay()) {
            day = "今日";
        }else {
            day = model.getDay() + "";
        }
        holder.mTvDate.setText(day);

        // 底部文字内容
        holder.mTvBottomText.setText(THUiKitCheckUtil.checkNotNull(model.getBottomText())? model.getBottomText() : "");

        // 顶部文字内容
        holder.mTvTopText.setText(THUiKitCheckUtil.checkNotNull(model.getTopText())? model.getTopText() : "");

        // The top text was already set from the model above; the start, same-day and end cases
        // overwrite it with fixed labels.
        switch (model.getStatusType()) {
            // Grey date and bottom text with a red top text, no spacers and no background.
            case ITEM_DISABLED:
                // 置灰色
                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.gray300));
                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.red200));
                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.gray300));

                holder.mSpaceLeft.setVisibility(View.GONE);
                holder.mSpaceRight.setVisibility(View.GONE);
                holder.mLlItem.setBackground(null);
                break;
            // Fully rounded solid cell; the spacers are visible but have no background, so they
            // take space without drawing a band.
            case SELECTED_SINGLE:
                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.white100));
                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.white100));
                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.white100));

                holder.mLlItem.setBackground(THUiKitShapeUtil.getDrawable(mDefaultRadius, mThemeColor, 0, 0));
                holder.mSpaceLeft.setVisibility(View.VISIBLE);
                holder.mSpaceRight.setVisibility(View.VISIBLE);
                holder.mSpaceLeft.setBackground(null);
                holder.mSpaceRight.setBackground(null);
                break;
            case SELECTED_START:
                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.white100));
                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.white100));
                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.white100));

                // Radii sit only in the first and last pairs of the eight-value array, the mirror
                // of the SELECTED_END array, so the cell is rounded on one side and square on the
                // other.
                holder.mLlItem.setBackground(THUiKitShapeUtil.getDrawable(new float[]{mDefaultRadius, mDefaultRadius, 0, 0, 0, 0, mDefaultRadius, mDefaultRadius}, mThemeColor, 0, 0));
                holder.mSpaceLeft.setVisibility(View.VISIBLE);
                holder.mSpaceRight.setVisibility(View.VISIBLE);

                holder.mSpaceLeft.setBackground(null);
                holder.mSpaceRight.setBackground(null);
                holder.mTvTopText.setText("开始");
                break;
            case SELECTED_START_WITH_END:// 起始日期在同一行，则左侧半圆角，右侧是结束
                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.white100));
                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.white100));
                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.white100));

                holder.mLlItem.setBackground(THUiKitShapeUtil.getDrawable(new float[]{mDefaultRadius, mDefaultRadius, 0, 0, 0, 0, mDefaultRadius, mDefaultRadius}, mThemeColor, 0, 0));
                holder.mSpaceLeft.setVisibility(View.VISIBLE);
                // The right spacer is tinted to join the next day, but becomes INVISIBLE when
                // position % 7 == 6, such as position 13, because that cell ends a row; INVISIBLE
                // rather than GONE keeps its space so the cell width matches the others.
                holder.mSpaceRight.setVisibility(position % 7 == 6 ? View.INVISIBLE : View.VISIBLE);

                holder.mSpaceLeft.setBackground(null);
                holder.mSpaceRight.setBackgroundColor(mThemeColor50);
                holder.mTvTopText.setText("开始");
                break;
            // Start and end on the same day: fully rounded like a single pick and labelled as
            // both.
            case SELECTED_PERIOD_SAME_DAY:
                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.white100));
                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.white100));
                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.white100));

                holder.mLlItem.setBackground(THUiKitShapeUtil.getDrawable(mDefaultRadius, mThemeColor, 0, 0));
                holder.mSpaceLeft.setVisibility(View.VISIBLE);
                holder.mSpaceRight.setVisibility(View.VISIBLE);

                holder.mSpaceLeft.setBackground(null);
                holder.mSpaceRight.setBackground(null);
                holder.mTvTopText.setText("始/终");
                break;
            case SELECTED_END:
                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.white100));
                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.white100));
                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.white100));

                holder.mLlItem.setBackground(THUiKitShapeUtil.getDrawable(new float[]{0, 0, mDefaultRadius, mDefaultRadius, mDefaultRadius, mDefaultRadius, 0, 0}, mThemeColor, 0, 0));
                // Mirror of the start case: the left spacer links back to the previous day and is
                // INVISIBLE when position % 7 == 0, such as position 7, the first cell of a row.
                holder.mSpaceLeft.setVisibility(position % 7 == 0 ? View.INVISIBLE : View.VISIBLE);
                holder.mSpaceRight.setVisibility(View.VISIBLE);

                holder.mSpaceLeft.setBackgroundColor(mThemeColor50);
                holder.mSpaceRight.setBackground(null);
                holder.mTvTopText.setText("结束");
                break;
            case SELECTED_PERIOD:
                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.gray700));
                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.red500));
                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.gray300));

                // In-range days paint the body and both spacers with the light color, giving a
                // continuous band that stops at the row edges through the two modulo checks below.
                holder.mSpaceLeft.setBackgroundColor(mThemeColor50);
                holder.mSpaceRight.setBackgroundColor(mThemeColor50);
                // A plain color replaces any rounded drawable left from a previous bind of this
                // holder.
                holder.mLlItem.setBackgroundColor(mThemeColor50);

                holder.mSpaceLeft.setVisibility(position % 7 == 0? View.INVISIBLE : View.VISIBLE);

                holder.mSpaceRight.setVisibility(position % 7 == 6? View.INVISIBLE :  View.VISIBLE);
                break;
            // Unknown types land here with ITEM_DEFAULT: normal colors, spacers GONE and no
            // background.
            case ITEM_DEFAULT:
            default:
                holder.mTvDate.setTextColor(context.getResources().getColor(R.color.gray700));
                holder.mTvTopText.setTextColor(context.getResources().getColor(R.color.red500));
                holder.mTvBottomText.setTextColor(context.getResources().getColor(R.color.gray300));

                holder.mSpaceLeft.setVisibility(View.GONE);
                holder.mSpaceRight.setVisibility(View.GONE);
                holder.mLlItem.setBackground(null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Zero when the list fails the check, matching the early return in onBindViewHolder.
        return THUiKitCheckUtil.checkNotNull(mList) ? mList.size() : 0;
    }

    /**
     * Keeps the caller's list by reference and does not notify the adapter, so the caller must
     * call a notify method for the grid to redraw.
     */
    public void setList(List<THCalendarItemModel> list) {
        mList = list;
    }

    public void setOnItemClickListener(THCalendarAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a slot in the grid rather than a particular date.
        return position;
    }
}
