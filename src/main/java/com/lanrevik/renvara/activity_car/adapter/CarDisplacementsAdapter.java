/*
 * Lists CarNianAndPailiang items as tappable rows labelled with getPaiLiang(). Each bind compares
 * the row's value, ignoring case, with the choice held by the ChosenCarInfo singleton. The
 * matching row is shaded #f5f5f5 and the others #ffffff, so the caller must refresh the adapter
 * after changing that choice. A tap sends the row position to the listener given to
 * setOnClickListener and is also reported to the Sensors Data click tracker. The last row gets an
 * extra 80 dp bottom margin.
 */
package com.lanrevik.renvara.activity_car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_car.model.ChosenCarInfo;
import com.lanrevik.renvara.model.productlist.CarNianAndPailiang;
import com.lanrevik.renvara.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CarDisplacementsAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this with the caller's own list rather than a copy, so the caller
     * must notify the adapter after editing it.
     */
    private List<CarNianAndPailiang> list = new ArrayList<>();

    private Context mContext;

    public CarDisplacementsAdapter(Context context, List<CarNianAndPailiang> list) {
        this.list = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row layout params from the
        // RecyclerView. CarSaleNameAdapter and CarVehicleAdapter inflate the same item layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_car_second_vehicle, parent, false);
        return new ContentHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContentHolder contentHolder = (ContentHolder) holder;
        contentHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ContentHolder extends RecyclerView.ViewHolder {

        TextView tv_vehicle_type;
        LinearLayout ll_container;

        public ContentHolder(View itemView) {
            super(itemView);
            tv_vehicle_type = itemView.findViewById(R.id.tv_info);
            ll_container = itemView.findViewById(R.id.ll_container);
        }

        /**
         * Each check sets its property in both branches, because holders are recycled and a row
         * would otherwise keep the shading or margin of the item it last showed.
         */
        public void setData(final int position) {
            CarNianAndPailiang vehicleType = list.get(position);
            tv_vehicle_type.setText(vehicleType.getPaiLiang());

            // equalsIgnoreCase is false for a null argument, so no row is shaded while nothing is
            // chosen.
            if(vehicleType.getPaiLiang().equalsIgnoreCase(ChosenCarInfo.getInstance().getPaiLiang())){
                ll_container.setBackgroundColor(Color.parseColor("#f5f5f5"));
            }else{
                ll_container.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            // 点击选择排量
            ll_container.setOnClickListener(view -> {
                // The position is the one captured when this row was bound; with no listener, the
                // tap is only tracked.
                if(listener!=null){
                    listener.onClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            // With five items, only position 4 gets the margin, which UIUtils.dip2px converts from
            // 80 dp and which is then cast to int.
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
     * There is a single listener slot: a later setOnClickListener call replaces it, and null stops
     * forwarding.
     */
    private OnItemClickListener listener;

    /**
     * 暴露的外部接口
     */
    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
