/*
 * Lists the promotion activities offered on the order and marks at most one as selected, by index.
 * The checked state comes only from currentIndex. Clicks are passed to the registered listener as
 * a position and a wanted state, and no row changes until the caller stores a new index through
 * setIndex, which redraws every row. A null or empty list shows a single placeholder row.
 */
package com.lanrevik.renvara.activity_order_confirm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo;

import java.util.List;

public class OrderConfirmActivityAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<OrderDetailInfo.PromotionActivityInfo> list;
    private final int EMPTY_TYPE = 1;
    private final int COMMON_TYPE = 2;
    /**
     * Index of the checked row; any value outside 0..size-1 leaves every row unchecked.
     */
    private int currentIndex = 0;
    private OnCheckBoxChangeListener listener;

    /**
     * position is the index shown as checked at first; the list reference is kept as given.
     */
    public OrderConfirmActivityAdapter(Context mContext, List<OrderDetailInfo.PromotionActivityInfo> list, int position) {
        this.mContext = mContext;
        this.list = list;
        this.currentIndex = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_TYPE) {
            EmptyHolder emptyHolder;
            View emptyView;
            emptyView = LayoutInflater.from(mContext).inflate(R.layout.view_empty,parent,false);
            emptyHolder = new EmptyHolder(emptyView);
            return emptyHolder;
        }
        Holder holder;
        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.item_order_confirm_activity, parent, false);
        holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is the same for every position, so either all rows are promotions or there
        // is only the placeholder.
        if (getItemViewType(position) == COMMON_TYPE) {
            Holder h = (Holder) holder;
            h.setData(position);
        } else {
            EmptyHolder h = (EmptyHolder) holder;
            h.setData(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Paired with getItemCount, which reports one row in this case, so the empty view is the
        // only item.
        if (list == null || list.size() == 0) { //为空显示空页面
            return EMPTY_TYPE;
        } else {
            return COMMON_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        if (list == null || list.size() == 0) { //为空显示空页面
            return 1;
        } else {
            return this.list.size();
        }
    }

    public void setIndex(int position) {
        currentIndex = position;
        // A full refresh is needed because both the old and the new checked rows must rebind.
        notifyDataSetChanged();
    }

    class Holder  extends RecyclerView.ViewHolder{

        private TextView tv_title;
        private TextView tv_desc;
        private CheckBox cb_status;
        private LinearLayout ll_cb_status;
        private LinearLayout ll_container;

        public Holder(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            cb_status = (CheckBox) itemView.findViewById(R.id.cb_status);
            ll_cb_status = (LinearLayout) itemView.findViewById(R.id.ll_cb_status);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);

        }


        public void setData(final int position) {
            OrderDetailInfo.PromotionActivityInfo promotionActivityInfo = list.get(position);
            tv_title.setText(promotionActivityInfo.getActivityName());
            tv_desc.setText(promotionActivityInfo.getDescription());
            // Set on every bind because holders are reused for other positions.
            cb_status.setChecked(position == currentIndex);
            cb_status.setOnClickListener(v -> {
                if (listener != null) {
                    // The checkbox has already toggled itself when this callback runs, so
                    // isChecked() gives the new state.
                    listener.onClick(position, cb_status.isChecked());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            ll_container.setOnClickListener(v -> {

                if (listener != null) {
                    // A tap on the row does not toggle the checkbox, so the negation gives the
                    // state a toggle would produce and matches the checkbox path.
                    listener.onClick(position, !cb_status.isChecked());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder{

        TextView tv_empty;
        public EmptyHolder(View itemView) {
            super(itemView);
            tv_empty = (TextView) itemView.findViewById(R.id.tv_empty);

        }


        public void setData(int position) {
            tv_empty.setText("暂无活动");
        }
    }

    /**
     * position is the tapped row; isCheck is the state the user asked for, and the receiver
     * decides whether to apply it.
     */
    public interface OnCheckBoxChangeListener {
        void onClick(int position, boolean isCheck);
    }

    public void setOnChangeListener(OnCheckBoxChangeListener listener) {
        this.listener = listener;
    }
}
