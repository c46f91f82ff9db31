/*
 * Lists the coupons that can be used on the order, with one selected by the index in current. Each
 * row shows the name, value, validity dates and type, and picks a background and label from the
 * coupon platform. Taps go to the listener as a position and a wanted state, and nothing on screen
 * changes until the caller passes a new index to setCurrent, which redraws every row. A null or
 * empty list shows one placeholder row saying no coupon is available.
 */
package com.lanrevik.renvara.activity_order_confirm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo;
import com.lanrevik.renvara.utils.UIUtils;
import com.dortemex.android.lib.util.CheckNull;

import java.math.BigDecimal;
import java.util.List;

public class OrderConfirmCouponAdapter extends RecyclerView.Adapter {

    /**
     * Index of the checked coupon; any value outside the list leaves all rows unchecked.
     */
    private int current;
    private Context mContext;
    private List<OrderDetailInfo.CouponInfo> list;
    private final int EMPTY_TYPE = 1;
    private final int COMMON_TYPE = 2;
    private OnClickListener listener;

    public OrderConfirmCouponAdapter(Context context, List<OrderDetailInfo.CouponInfo> list, int current) {
        this.list = list;
        this.mContext = context;
        this.current = current;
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
        view = LayoutInflater.from(mContext).inflate(R.layout.item_order_confirm_coupon, parent, false);
        holder = new Holder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == COMMON_TYPE) {
            Holder h = (Holder) holder;
            h.setData(position);
        } else {
            EmptyHolder h = (EmptyHolder) holder;
            h.setData(position);
        }
    }

    @Override
    public int getItemCount() {
        if (list == null || list.size() == 0) { //为空显示空页面
            return 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (list == null || list.size() == 0) { //为空显示空页面
            return EMPTY_TYPE;
        } else {
            return COMMON_TYPE;
        }
    }

    class Holder extends RecyclerView.ViewHolder{

        private TextView tv_value;
        private TextView tv_type;
        private TextView tv_name;
        private TextView tv_scope;
        private TextView tv_date;
        private CheckBox cb_status;
        private LinearLayout ll_cb_status;
        private LinearLayout ll_container;
        private TextView platform_type;
        ImageView iv_coupon;

        public Holder(View itemView) {
            super(itemView);
            iv_coupon =  itemView.findViewById(R.id.iv_coupon);
            tv_value = (TextView) itemView.findViewById(R.id.tv_value);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_scope = (TextView) itemView.findViewById(R.id.tv_scope);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            cb_status = (CheckBox) itemView.findViewById(R.id.cb_status);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            ll_cb_status = (LinearLayout) itemView.findViewById(R.id.ll_cb_status);
            platform_type = (TextView) itemView.findViewById(R.id.platform_type);
        }

        public void setData(final int position) {
            OrderDetailInfo.CouponInfo couponInfo = list.get(position);
            // The cast requires ll_container to be the item's root view, because only the root
            // carries RecyclerView layout params. Margins are reset first because a recycled
            // holder may still carry the top margin given to row 0.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) ll_container.getLayoutParams();
            lp.setMargins(0,0,0,0);
            ll_container.setLayoutParams(lp);

            // Platform coupons hide the label and use one background, and merchant coupons show
            // the merchant label over another background; any other value leaves both as the
            // reused holder last had them.
            if("platform_coupons".equals(couponInfo.getCouponPlatform())){
                //平台优惠券
                platform_type.setVisibility(View.GONE);
                iv_coupon.setBackgroundResource(R.drawable.on_money_cash);
            }else
            if("merchant_coupons".equals(couponInfo.getCouponPlatform())){
                //商户优惠券
                iv_coupon.setBackgroundResource(R.drawable.coupon_bg);
                platform_type.setText("商户");
                platform_type.setVisibility(View.VISIBLE);
            }

            tv_name.setText(couponInfo.getCouponName());
            tv_type.setText(couponInfo.getConditionString());
            // Cleared first so a reused row never shows the previous coupon's value when this
            // coupon has none.
            tv_value.setText("");

            try {
                // The value is converted to BigDecimal, formatted by UIUtils and prefixed with the
                // yuan sign. If the conversion or the formatting throws, a message asking the user
                // to contact customer service is shown instead.
                if(CheckNull.checkNotNull(couponInfo) && CheckNull.checkNotNull(couponInfo.getSourceCouponValue())){
                    tv_value.setText("￥" + UIUtils.formatCashNumber(new BigDecimal(couponInfo.getSourceCouponValue())));
                }
            }catch (Exception e){
                tv_value.setText("数据异常，请联系客服");
            }
            // Start and end dates are joined with a hyphen exactly as given, with no reformatting.
            tv_date.setText(couponInfo.getStartDate()+"-"+couponInfo.getEndDate());
            // This second write replaces the condition string set above, so the type field ends up
            // showing the coupon type text.
            tv_type.setText(couponInfo.getCouponTypeStr());


            cb_status.setChecked(current == position);


            // The checkbox has already toggled itself when this runs, so isChecked() gives the new
            // state.
            cb_status.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position, cb_status.isChecked());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Tapping the area around the checkbox does not toggle it, so the negated state is
            // reported, the same value a direct checkbox tap would give.
            ll_cb_status.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position, !cb_status.isChecked());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // Only the first row gets a 7 dp top margin, which spaces the list from the content
            // above it.
            if (position == 0) {
                RecyclerView.LayoutParams lpp = (RecyclerView.LayoutParams) ll_container.getLayoutParams();
                lpp.setMargins(0, (int) UIUtils.dip2px(mContext, 7), 0, 0);
                ll_container.setLayoutParams(lpp);
            }
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder{

        TextView tv_empty;
        public EmptyHolder(View itemView) {
            super(itemView);
            tv_empty = (TextView) itemView.findViewById(R.id.tv_empty);

        }

        public void setData(int position) {
            tv_empty.setText("暂无可用优惠券");
        }
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onItemClick(int position, boolean isCheck);
    }

    /**
     * Stores the checked index and rebinds every row, because both the old and the new checked
     * rows change.
     */
    public void setCurrent(int current) {
        this.current = current;
        notifyDataSetChanged();
    }
}
