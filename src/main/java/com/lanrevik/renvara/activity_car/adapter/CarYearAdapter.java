/*
 * Lists plain strings as tappable rows, sharing the marker layout and selection styling of
 * CarVehicleTypeAdapter. The string that equals ChosenCarInfo's getNian() ignoring case gets a
 * visible marker, a #ffffff background and bold #F03744 text. The rest hide the marker and show
 * #666666 text on #f5f5f5. A tap passes the row position to the listener from setOnClickListener
 * and to the Sensors Data click tracker, and the caller must refresh the adapter after updating
 * the shared choice. The last row gets an 80 dp bottom margin.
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
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.ArrayList;
import java.util.List;

public class CarYearAdapter extends RecyclerView.Adapter {

    /**
     * The constructor swaps in the caller's list itself, so the caller's edits need an adapter
     * notification to show.
     */
    private List<String> list = new ArrayList<>();

    private Context mContext;

    public CarYearAdapter(Context context, List<String> list) {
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
         * The marker becomes visible only on the selected row; INVISIBLE elsewhere keeps its space
         * so the rows line up.
         */
        View vw_mark;

        public ContentHolder(View itemView) {
            super(itemView);
            tv_vehicle_type = itemView.findViewById(R.id.tv_info);
            ll_container = itemView.findViewById(R.id.ll_container);
            // The marker's colour and 2 dp radius are fixed, so they are set once per holder
            // instead of on each bind.
            vw_mark = itemView.findViewById(R.id.vw_mark);
            // 设置圆角背景
            ViewBgUtil.setShapeBg(vw_mark, Color.parseColor("#F03744"), (int) UIUtils.dip2px(mContext, 2));
        }

        /**
         * Colour and bold are cleared first because a recycled holder may still carry the selected
         * style from another position.
         */
        public void setData(final int position) {
            String vehicle = list.get(position);
            // 去除加粗和字体颜色
            tv_vehicle_type.setTextColor(Color.parseColor("#666666"));
            tv_vehicle_type.getPaint().setFakeBoldText(false);
            tv_vehicle_type.setText(vehicle);
            // Every string equal to the choice ignoring case is styled as selected, so duplicates
            // all light up, and a null choice selects none.
            if(vehicle.equalsIgnoreCase(ChosenCarInfo.getInstance().getNian())){
                vw_mark.setVisibility(View.VISIBLE);
                ll_container.setBackgroundColor(Color.parseColor("#ffffff"));
                tv_vehicle_type.setTextColor(Color.parseColor("#F03744"));
                tv_vehicle_type.getPaint().setFakeBoldText(true);
            }else{
                vw_mark.setVisibility(View.INVISIBLE);
                ll_container.setBackgroundColor(Color.parseColor("#f5f5f5"));
            }

            // 点击选择车年款
            ll_container.setOnClickListener(view -> {
                // This forwards the position captured when the row was bound; a missing listener
                // leaves only the tracking call.
                if(listener!=null){
                    listener.onClick(position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });

            // For a list of two, position 1 takes the 80 dp margin and position 0 is reset to 0.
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
     * There is only one listener slot; a later setOnClickListener call overwrites it.
     */
    private OnItemClickListener listener;

    /**
     * 暴露的外部接口
     */
    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
