/*
 * Shows a list of vehicle names grouped under title rows in a RecyclerView. Elements of type
 * CarVehicle.Vehicle become name rows showing getCarName(), and any other object becomes a title
 * row showing its toString(). Taps on name rows pass their position to ClickInterface.onItemClick.
 * There is no footer, so the row count equals the list size.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.productlist.CarVehicle;

import java.util.ArrayList;

import org.json.JSONObject;

public class ProductListCarVehicleAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<Object> list;
    private final int TYPE_TITLE = 1;
    private final int TYPE_NAME = 2;
    public ClickInterface clickInterface;
    private JSONObject vehicleCategoryParam;

    public ProductListCarVehicleAdapter(Context context, ArrayList<Object> list, JSONObject vehicleCategoryParam) {
        mContext = context;
        this.list = list;
        this.vehicleCategoryParam = vehicleCategoryParam;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NAME) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_list_popup_car_vehicle_name, parent, false);
            return new CarHolder(view);
        } else if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_list_popup_car_vehicle_title, parent, false);
            return new TitleHolder(view);
        } else {
            // getItemViewType returns only TYPE_NAME or TYPE_TITLE, so this branch is not reached.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_TITLE) {
            ((ProductListCarVehicleAdapter.TitleHolder) holder).setData(position);
        } else if (getItemViewType(position) == TYPE_NAME) {
            ((ProductListCarVehicleAdapter.CarHolder) holder).setData(position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type depends only on the element's class, so title entries can be any object
        // with a useful toString().
        if (list.get(position) instanceof CarVehicle.Vehicle) {
            return TYPE_NAME;
        } else {
            return TYPE_TITLE;
        }
    }

    class CarHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        LinearLayout ll_name;

        public CarHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            ll_name = (LinearLayout) itemView.findViewById(R.id.ll_name);
        }

        public void setData(final int position) {
            tv_name.setText(((CarVehicle.Vehicle) list.get(position)).getCarName());
            ((CarVehicle.Vehicle) list.get(position)).getVehicleId();
            // The colour is reset on every bind so that recycled holders all look the same.
            tv_name.setTextColor(Color.parseColor("#FF666666"));

            ll_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickInterface != null) {
                        // The position captured at bind time is passed to the listener, which
                        // looks up the vehicle in its own copy of the list.
                        clickInterface.onItemClick(view, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public TitleHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }

        public void setData(int position) {
            // Title rows have no click handling; only name rows respond to taps.
            String tv = list.get(position).toString();
            tv_title.setText(tv);
        }
    }

    public void setOnClick(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public interface ClickInterface {
        void onItemClick(View view, int position);
    }
}
