/*
 * Fills a RecyclerView with coupon rows, or with one "no coupons" placeholder row when the list is
 * null or empty. getItemViewType and getItemCount apply the same emptiness test, so either every
 * position is a coupon row or the single position is the placeholder. Each coupon row shows either
 * a draw button or a received mark, depending on whether its uid is in chosenIdList. Tapping the
 * draw button hands that uid to the listener the host registered, and tapping the received mark
 * opens MyCouponsListActivity. Every tap is also reported to SensorsDataAutoTrackHelper.
 */
package com.lanrevik.renvara.activity_shopping_cart.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.MyCouponsListActivity;
import com.lanrevik.renvara.activity_shopping_cart.model.CouponInfo;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<CouponInfo> list;
    /**
     * View-type codes: COMMON_TYPE for a coupon row, EMPTY_TYPE for the placeholder row.
     */
    private final int EMPTY_TYPE=0x0001;
    private final int COMMON_TYPE=0x0002;
    /**
     * Uids of coupons to show as already received; null or empty means every row shows the draw
     * button.
     */
    private List<String> chosenIdList;
    public CouponAdapter(Context context,List<CouponInfo> list,List<String> chosenIdList){
        this.mContext=context;
        this.list=list;
        this.chosenIdList=chosenIdList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==COMMON_TYPE){
            View contentView= LayoutInflater.from(mContext).inflate(R.layout.item_shopping_cart_coupon,parent,false);
            Holder holder=new Holder(contentView);
            return holder;
        }else{
            View contentView= LayoutInflater.from(mContext).inflate(R.layout.view_empty,parent,false);
            EmptyHolder holder=new EmptyHolder(contentView);
            return holder;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position)==COMMON_TYPE){
            ((Holder) holder).setData(position);
        }else{
            ((EmptyHolder) holder).setData(position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the list, not on the position, so all rows share one type.
        if(null!=list&&list.size()!=0){
            return COMMON_TYPE;
        }else{
            return EMPTY_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list, so the placeholder row is still bound.
        if(null!=list&&list.size()!=0){
            return list.size();
        }else{
            return 1;
        }
    }

    class Holder extends RecyclerView.ViewHolder{
        TextView tv_value;
        TextView tv_type;
        TextView tv_name;
        TextView tv_scope;
        TextView tv_date;
        TextView tv_draw;
        LinearLayout ll_received;
        ImageView iv_received;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_value=itemView.findViewById(R.id.tv_value);
            tv_type=itemView.findViewById(R.id.tv_type);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_scope=itemView.findViewById(R.id.tv_scope);
            tv_date=itemView.findViewById(R.id.tv_date);
            tv_draw=itemView.findViewById(R.id.tv_draw);
            ll_received=itemView.findViewById(R.id.ll_received);
            iv_received=itemView.findViewById(R.id.iv_received);
            // Gives the draw button a solid #F03744 background with a 20dp radius, converted to
            // pixels.
            ViewBgUtil.setShapeBg(tv_draw, Color.parseColor("#F03744"), (int)UIUtils.dip2px(mContext,20));

            // Both controls start hidden until setData decides which one this coupon needs.
            ll_received.setVisibility(View.GONE);
            tv_draw.setVisibility(View.GONE);

        }
        public void setData(final int position){
            final CouponInfo info=list.get(position);
            if(null!=info){
                tv_value.setText(info.getCouponValueString());
                tv_type.setText(info.getConditionString());
                tv_name.setText(info.getCouponName());
                tv_scope.setText(info.getConditionTypeString());
                // Each date has its dashes replaced by dots and the two are joined by a dash, so
                // start and end values in Y-M-D form show as Y.M.D-Y.M.D. A null date throws here.
                tv_date.setText(info.getReceiveStartDate().replaceAll("-",".")+"-"+info.getReceiveEndDate().replaceAll("-","."));
                // Because holders are recycled, both branches set all three views, so no
                // visibility is left over from an earlier coupon.
                if(null!=chosenIdList&&chosenIdList.size()>0&&chosenIdList.contains(info.getUid())){
                    tv_draw.setVisibility(View.GONE);
                    iv_received.setVisibility(View.VISIBLE);
                    ll_received.setVisibility(View.VISIBLE);
                }else{
                    tv_draw.setVisibility(View.VISIBLE);
                    iv_received.setVisibility(View.GONE);
                    ll_received.setVisibility(View.GONE);
                }
                // Set on every bind because a recycled holder may now show a different coupon.
                ll_received.setOnClickListener(view -> {
                    mContext.startActivity(new Intent(mContext,MyCouponsListActivity.class));
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
            }
            // Registered even when info is null. A tap reaches the listener only when
            // UIUtils.isClickValid() returns true and a listener is set, and the tap is tracked
            // either way.
            tv_draw.setOnClickListener(view -> {
                if(UIUtils.isClickValid()){
                    if(null!=listener){
                        listener.onReceive(info.getUid());
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

    }


    class EmptyHolder extends RecyclerView.ViewHolder{
        TextView tv_empty;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            tv_empty=itemView.findViewById(R.id.tv_empty);
        }
        public void setData(final int position){
            // The placeholder text is fixed, whatever the position.
            tv_empty.setText("暂无优惠券");
        }

    }
    /**
     * Optional receiver of draw-button taps; while it is null, taps only get tracked.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }
    /**
     * onReceive gets the uid of the coupon whose draw button was tapped.
     */
    public interface OnItemClickListener{
        void onReceive(String couponId);
    }



}
