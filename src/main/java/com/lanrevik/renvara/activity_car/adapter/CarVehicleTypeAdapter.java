/*
 * Lists CarVehicle groups as tappable rows labelled with getBrandType(), using a layout with a
 * marker view. The row whose brand type matches ChosenCarInfo's getBrandType() ignoring case is
 * styled as selected: marker visible, #ffffff background, and bold #F03744 text. The other rows
 * hide the marker and show #666666 text on #f5f5f5. A tap sends the position to the listener from
 * setOnClickListener and to the Sensors Data click tracker. The caller must refresh the adapter
 * for the styling to move, and the last row gets an 80 dp bottom margin.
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
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.ArrayList;
import java.util.List;

public class CarVehicleTypeAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this with the caller's list by reference, not a copy.
     */
    private List<CarVehicle> list = new ArrayList<>();

    private Context mContext;

    public CarVehicleTypeAdapter(Context context, List<CarVehicle> list) {
        this.list = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_car_second_vehicle_type, parent, false);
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
        /**
         * The marker is shown only on the selected row. Elsewhere it is INVISIBLE rather than
         * GONE, so it keeps its space and the row's layout is the same whether or not the row is
         * selected.
         */
        View vw_mark;

        public ContentHolder(View itemView) {
            super(itemView);
            tv_vehicle_type = itemView.findViewById(R.id.tv_info);
            ll_container = itemView.findViewById(R.id.ll_container);
            // The marker's colour and 2 dp corner radius never vary per row, so they are applied
            // once per holder here rather than on every bind.
            vw_mark = itemView.findViewById(R.id.vw_mark);
            // 设置圆角背景
            ViewBgUtil.setShapeBg(vw_mark, Color.parseColor("#F03744"), (int) UIUtils.dip2px(mContext, 2));
        }

        /**
         * Text colour and bold are reset before the selection check so that a recycled holder
         * which last showed the selected item does not stay red and bold.
         */
        public void setData(final int position) {
            CarVehicle vehicle = list.get(position);
            // 去除加粗和字体颜色
            tv_vehicle_type.setTextColor(Color.parseColor("#666666"));
            tv_vehicle_type.getPaint().setFakeBoldText(false);
            tv_vehicle_type.setText(vehicle.getBrandType());
            // A null chosen brand type matches nothing, because equalsIgnoreCase returns false for
            // null, so every row then takes the unselected style.
            if(vehicle.getBrandType().equalsIgnoreCase(ChosenCarInfo.getInstance().getBrandType())){
                vw_mark.setVisibility(View.VISIBLE);
                ll_container.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_vehicle_type.setTextColor(Color.parseColor("#F03744"));
                tv_vehicle_type.getPaint().setFakeBoldText(true);
            }else{
                vw_mark.setVisibility(View.INVISIBLE);
                ll_container.setBackgroundColor(Color.parseColor("#f5f5f5"));
            }

            // 点击选择车系
            ll_container.setOnClickListener(view -> {
                // This forwards the position captured at bind time; without a listener, only the
                // tracking call runs.
                if(listener!=null){
                    listener.onClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            // With four items, only position 3 gets the 80 dp margin, while positions 0 to 2 are
            // reset to 0 in case their holder last showed the final row.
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
     * A single listener is held; each setOnClickListener call replaces the previous one.
     */
    private OnItemClickListener listener;

    /**
     * 暴露的外部接口
     */
    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
