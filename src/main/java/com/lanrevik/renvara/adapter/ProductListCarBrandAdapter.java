/*
 * Shows a mixed list of brand rows and section headers in a RecyclerView. Each element of ry_list
 * chooses its own row type: a CarBrand.Brand becomes a row with its name and logo, and any other
 * object becomes a header showing its toString(). Taps on brand rows go to the ClickInterface with
 * the row position.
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

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.productlist.CarBrand;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ProductListCarBrandAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * Any object that is not a CarBrand.Brand is shown as a header, so header entries only need a
     * meaningful toString().
     */
    private ArrayList<Object> ry_list;
    private HashMap hashMap;
    public ClickInterface clickInterface;
    private final int TITLE_TYPE = 1;
    private final int CAR_TYPE = 2;
    private JSONObject vehicleCategoryParam;

    public ProductListCarBrandAdapter(Context context, ArrayList<Object> ry_list, JSONObject vehicleCategoryParam) {
        mContext = context;
        this.ry_list = ry_list;
        this.vehicleCategoryParam = vehicleCategoryParam;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CAR_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_cartype, parent, false);
            return new CarHolder(view);
        } else if (viewType == TITLE_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_cartype_head, parent, false);
            return new TitleHolder(view);
        } else {

            // getItemViewType returns only CAR_TYPE or TITLE_TYPE, so this branch is not reached.
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is decided by the element's class alone; for example, a String at position
        // 0 becomes a header.
        if (ry_list.get(position) instanceof CarBrand.Brand) {
            return CAR_TYPE;
        } else {
            return TITLE_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder was created for the same type in onCreateViewHolder, which makes the cast
        // matching each branch valid.
        if (getItemViewType(position) == TITLE_TYPE) {
            ((TitleHolder) holder).setData(position);
        } else if (getItemViewType(position) == CAR_TYPE) {
            ((CarHolder) holder).setData(position);
        }
    }

    @Override
    public int getItemCount() {
        return ry_list.size();
    }

    class CarHolder extends RecyclerView.ViewHolder {

        TextView tv_brandname;
        ImageView iv_logo;
        LinearLayout ll_brand;

        public CarHolder(View itemView) {
            super(itemView);
            tv_brandname = (TextView) itemView.findViewById(R.id.tv_brandname);
            iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            ll_brand = (LinearLayout) itemView.findViewById(R.id.ll_brand);
        }

        public void setData(final int position) {
            String tv = ((CarBrand.Brand) ry_list.get(position)).getBrandName();
            tv_brandname.setText(tv);
            ((CarBrand.Brand) ry_list.get(position)).getBrand();
            // The text colour is set on every bind because holders are recycled between rows.
            tv_brandname.setTextColor(Color.parseColor("#FF333333"));
            // The entry whose name equals this literal shows a bundled drawable; every other brand
            // loads its logo from getLogoUrl().
            if (!"全部品牌".equals(tv)) {
                ImageLoadManager.Companion.getInstance().loadImage(mContext, ((CarBrand.Brand) ry_list.get(position)).getLogoUrl(), iv_logo);
            } else {
                iv_logo.setImageResource(R.drawable.all_car_brand);
            }

            ll_brand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickInterface != null) {
                        // The position is the one captured at bind time and is passed to the
                        // listener unchanged.
                        clickInterface.onItemClick(view, position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);

                }
            });
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        View v_car_title_bg;

        public TitleHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            v_car_title_bg = itemView.findViewById(R.id.v_car_title_bg);
        }

        public void setData(int position) {
            // The background view is hidden on every bind, so header rows never show it.
            v_car_title_bg.setVisibility(View.GONE);
            tv_title.setText(ry_list.get(position).toString());
        }
    }

    public void setOnClick(ClickInterface clickInterface) {
        this.clickInterface = clickInterface;
    }

    public interface ClickInterface {
        void onItemClick(View view, int position);
    }
}
