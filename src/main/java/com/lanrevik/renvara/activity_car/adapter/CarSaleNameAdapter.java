/*
 * Lists CarName items as tappable rows labelled with getSalesName(), reusing the item layout of
 * CarDisplacementsAdapter with its right arrow hidden. Each bind shades #FAFAFA the row whose
 * sales name equals ChosenCarInfo's getSaleName() ignoring case, and the rest #FFFFFF. The
 * highlight therefore follows the singleton's state only after the caller refreshes the adapter. A
 * tap passes the row position to the registered listener and to the Sensors Data click tracker.
 * The last row gets an 80 dp bottom margin.
 */
package com.lanrevik.renvara.activity_car.adapter;

import android.content.Context;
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
import com.lanrevik.renvara.activity_car.model.ChosenCarInfo;
import com.lanrevik.renvara.model.productlist.CarName;
import com.lanrevik.renvara.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CarSaleNameAdapter extends RecyclerView.Adapter {

    /**
     * The constructor overwrites this with the caller's list by reference, and getItemCount and
     * setData read it live.
     */
    private List<CarName> list = new ArrayList<>();

    private Context mContext;

    public CarSaleNameAdapter(Context context, List<CarName> list) {
        this.list = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_car_second_vehicle, parent, false);
        return new VehicleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VehicleHolder vehicleHolder = (VehicleHolder) holder;
        vehicleHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class VehicleHolder extends RecyclerView.ViewHolder {

        LinearLayout ll_container;
        TextView tv_info;
        ImageView iv_arrow_right;

        public VehicleHolder(View itemView) {
            super(itemView);
            ll_container = itemView.findViewById(R.id.ll_container);
            tv_info = itemView.findViewById(R.id.tv_info);
            iv_arrow_right = itemView.findViewById(R.id.iv_arrow_right);
            // The arrow is hidden once per holder, and nothing in setData shows it again, so
            // recycled rows also stay without it.
            iv_arrow_right.setVisibility(View.GONE);
        }

        /**
         * Shading and margin are set on both branches so that a recycled holder drops the state of
         * its previous item.
         */
        public void setData(final int position) {
            CarName vehicle = list.get(position);

            // A null chosen sales name matches no row, since equalsIgnoreCase returns false for
            // null.
            if(vehicle.getSalesName().equalsIgnoreCase(ChosenCarInfo.getInstance().getSaleName())){
                ll_container.setBackgroundColor(Color.parseColor("#FAFAFA"));
            }else{
                ll_container.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            // 点击选择车型
            ll_container.setOnClickListener(view -> {
                // This reports the position bound to this row; without a listener, only the
                // tracking call runs.
                if(listener!=null){
                    listener.onClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            tv_info.setText(vehicle.getSalesName());

            // For a list of three, only position 2 takes the bottom margin, and the others are
            // reset to 0.
            if (position == list.size() - 1) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ll_container.getLayoutParams();
                params.setMargins(0, 0, 0, (int) UIUtils.dip2px(mContext, 80));
                ll_container.setLayoutParams(params);
            } else {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) ll_container.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                ll_container.setLayoutParams(params);
            }
        }
    }

    /**
     * 定义接口
     */
    public interface OnItemClickListener {
        void onClick(int pos);
    }

    /**
     * Only one listener is kept; each setOnClickListener call replaces it.
     */
    private OnItemClickListener listener;

    /**
     * 暴露的外部接口
     */
    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
