/*
 * Lists CarVehicle.Vehicle entries as tappable rows labelled with getCarName(). On each bind, the
 * row whose car name equals ChosenCarInfo's getCarName() ignoring case is shaded #FAFAFA and the
 * rest #FFFFFF. The caller must therefore refresh the adapter after updating that shared choice. A
 * tap hands the row position to the listener from setOnClickListener, then to the Sensors Data
 * click tracker. Unlike in CarSaleNameAdapter, the layout's arrow is left as inflated, and the
 * last row gets an 80 dp bottom margin.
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
import com.lanrevik.renvara.model.productlist.CarVehicle;
import com.lanrevik.renvara.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CarVehicleAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this with the caller's list reference, so the caller's edits need
     * an adapter notification before they appear.
     */
    private List<CarVehicle.Vehicle> list = new ArrayList<>();

    private Context mContext;

    public CarVehicleAdapter(Context context, List<CarVehicle.Vehicle> list) {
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

        public VehicleHolder(View itemView) {
            super(itemView);
            ll_container = itemView.findViewById(R.id.ll_container);
            tv_info = itemView.findViewById(R.id.tv_info);
        }

        /**
         * Every visual property is assigned on both branches because RecyclerView reuses holders
         * across positions.
         */
        public void setData(final int position) {
            CarVehicle.Vehicle vehicle = list.get(position);

            // While no car name is chosen (null), equalsIgnoreCase yields false and no row is
            // shaded.
            if(vehicle.getCarName().equalsIgnoreCase(ChosenCarInfo.getInstance().getCarName())){
                ll_container.setBackgroundColor(Color.parseColor("#FAFAFA"));
            }else{
                ll_container.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            // 点击选择车型
            ll_container.setOnClickListener(view -> {
                // The position is fixed when the row is bound; a null listener leaves only the
                // tracking call.
                if(listener!=null){
                    listener.onClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            tv_info.setText(vehicle.getCarName());

            // With a single item, position 0 is also the last one and receives the 80 dp margin.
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
     * Only one listener is held; setting another replaces it, and null turns forwarding off.
     */
    private OnItemClickListener listener;

    /**
     * 暴露的外部接口
     */
    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
