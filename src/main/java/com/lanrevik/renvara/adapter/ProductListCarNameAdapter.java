/*
 * Lists header rows and car-name rows, followed by one fixed spacer row after the last element.
 * Elements of type CarName become name rows, and any other object becomes a header showing its
 * toString(). A name row is drawn in the highlight colour when its sales name joined with its nian
 * matches prev_chosen_car_name, ignoring case. A header's arrow image depends on whether
 * vehicleCategoryParam has a "nian" value and on what follows the header in the list. Header taps
 * and name taps go to separate ClickInterface callbacks, each with the row position.
 */
package com.lanrevik.renvara.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.productlist.CarName;
import com.lanrevik.renvara.utils.UIUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListCarNameAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<Object> list;
    private final int TYPE_NIAN = 1;
    private final int TYPE_VEHICLE = 2;
    private final int TYPE_FOOTER = 3;
    public ClickInterface clickInterface;
    private JSONObject vehicleCategoryParam;
    /**
     * Compared against getSalesName() + getNian() for each name row; set it with
     * setPrevChosenCarName and clear it with resetPrevChosenCarName.
     */
    private String prev_chosen_car_name = "";

    public ProductListCarNameAdapter(Context context, ArrayList<Object> list, JSONObject vehicleCategoryParam) {
        mContext = context;
        this.list = list;
        this.vehicleCategoryParam = vehicleCategoryParam;
    }

    /**
     * The value must be the sales name directly followed by nian; for example, sales name "A" and
     * nian "B" match only "AB", in any letter case.
     */
    public void setPrevChosenCarName(String prev_chosen_car_name) {
        this.prev_chosen_car_name = prev_chosen_car_name;
    }

    public void resetPrevChosenCarName(){
        prev_chosen_car_name = "";
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NIAN) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_list_popup_car_nian_title, parent, false);
            return new TitleHolder(view);
        } else if (viewType == TYPE_VEHICLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_list_popup_car_vehicle_name, parent, false);
            return new CarHolder(view);
        } else {
            LinearLayout linearLayout = new LinearLayout(mContext);
            // The footer is a blank view 20 dp tall inside a LinearLayout; onBindViewHolder does
            // nothing for it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)UIUtils.dip2px(mContext, 20));
            View view = new View(mContext);
            linearLayout.addView(view, params);
            return new EmptyHolder(linearLayout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NIAN) {
            ((TitleHolder) holder).setData(position);
        } else if (getItemViewType(position) == TYPE_VEHICLE) {
            ((CarHolder) holder).setData(position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still yields a count of 1.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check has to come first, because list.get(list.size()) would throw
        // IndexOutOfBoundsException.
        if (position == list.size()) {
            return TYPE_FOOTER;
        } else if (list.get(position) instanceof CarName) {
            return TYPE_VEHICLE;
        } else {
            return TYPE_NIAN;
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
            tv_name.setText(((CarName) list.get(position)).getSalesName());
            vehicleCategoryParam.optString("tid");

            CarName cn = (CarName) list.get(position);
            // equalsIgnoreCase makes "ab" and "AB" count as the same choice.
            if (prev_chosen_car_name.equalsIgnoreCase(cn.getSalesName() + cn.getNian())) {
                // Both branches set a colour, so a recycled holder never keeps the highlight from
                // an earlier row.
                tv_name.setTextColor(Color.parseColor("#FFF03744"));
            } else {
                tv_name.setTextColor(Color.parseColor("#FF666666"));
            }
            ll_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickInterface != null) {
                        clickInterface.onVehicleClick(view, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });

        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }

        public void setData(final int position) {

        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView iv_arrow;
        LinearLayout container;

        public TitleHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }

        public void setData(int position) {
            String brandName = list.get(position).toString();
            tv_title.setText(brandName);
            try {
                // throws when the category has no "nian" entry
                vehicleCategoryParam.getString("nian");
                // A header followed by a CarName gets the up arrow; the last header, or a header
                // followed by another header, gets the down arrow. For example, in [H1, N1, H2],
                // H1 is drawn up and H2 down.
                if (position + 1 < list.size()) {
                    if (list.get(position + 1) instanceof CarName) {
                        iv_arrow.setImageResource(R.drawable.up_search_product_list_arrow);
                    } else {
                        iv_arrow.setImageResource(R.drawable.down_search_product_list_arrow);
                    }
                } else {
                    iv_arrow.setImageResource(R.drawable.down_search_product_list_arrow);
                }
            } catch (JSONException e) {
                // With no "nian" in vehicleCategoryParam, every header shows the down arrow.
                iv_arrow.setImageResource(R.drawable.down_search_product_list_arrow);
                e.printStackTrace();
            }

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickInterface != null) {
                        // Header taps use onNianClick, which keeps them apart from name taps sent
                        // to onVehicleClick.
                        clickInterface.onNianClick(view, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });
        }
    }

    public void setOnClick(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public interface ClickInterface {
        void onNianClick(View view, int position);
        void onVehicleClick(View view, int position);
    }
}
