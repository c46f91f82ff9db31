/*
 * Backs a brand picker whose single List<Object> mixes three kinds of rows: HotBrands entries,
 * BrandGroup entries, and any other object, which is shown as a section title through its
 * toString. getItemViewType classifies each position by runtime type, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder casts the holder and calls its setData, which reads
 * the shared list by position. Tapping a hot or letter brand starts CarTypeFindSubActivity for a
 * result with request code 3000, passing the brand and the adapter's cartype. The context must
 * therefore be an Activity.
 */
package com.lanrevik.renvara.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.lanrevik.renvara.activity_search.CarTypeFindSubActivity;
import com.lanrevik.renvara.model.BrandGroup;
import com.lanrevik.renvara.model.HotBrands;
import com.lanrevik.renvara.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MVPCarTypeFindAdapter extends RecyclerView.Adapter {
    private Context mContext;

    /**
     * Type codes returned by getItemViewType and used by onCreateViewHolder and onBindViewHolder
     * to choose layout and holder.
     */
    private final int TITLE_TYPE = 1;
    private final int HOT_BRAND_TYPE = 2;
    private final int LETTER_BRAND_TYPE = 3;

    /**
     * Replaced by the constructor with the caller's list reference, so later changes to that list
     * show up after a notify; getItemCount treats null as empty.
     */
    private List<Object> list = new ArrayList<>();

    /**
     * Car type forwarded unchanged in every brand click intent.
     */
    private String cartype = "";

    public MVPCarTypeFindAdapter(Context context, List<Object> list, String cartype) {
        this.mContext = context;
        this.list = list;
        this.cartype = cartype;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any code other than hot brand or title falls to the last branch, which is where
        // LETTER_BRAND_TYPE ends up.
        if (viewType == HOT_BRAND_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_cartype, parent, false);
            return new HotCarHolder(view);
        } else if (viewType == TITLE_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_cartype_head, parent, false);
            return new TitleHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_mvp_car_brand, parent, false);
            return new LetterBrand(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type is recomputed from the list here, so the cast matches the holder created
        // for the same type as long as the list has not changed in between.
        if (getItemViewType(position) == HOT_BRAND_TYPE) {
            HotCarHolder hotCarHolder = (HotCarHolder) holder;
            hotCarHolder.setData(position);
        } else if (getItemViewType(position) == TITLE_TYPE) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.setData(position);
        } else {
            LetterBrand letterHolder = (LetterBrand) holder;
            letterHolder.setData(position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // HotBrands is checked before BrandGroup, and everything else becomes a title; for
        // example, ["Hot", HotBrands, HotBrands, "A", BrandGroup] gives types 1, 2, 2, 1, 3.
        if (list.get(position) instanceof HotBrands) {
            return HOT_BRAND_TYPE;
        } else if (list.get(position) instanceof BrandGroup) {
            return LETTER_BRAND_TYPE;
        }
        return TITLE_TYPE;
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        View v_car_title_bg;
        LinearLayout ll_container;

        public TitleHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            v_car_title_bg = (View) itemView.findViewById(R.id.v_car_title_bg);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }

        public void setData(int position) {
            // Title rows always hide the decorative background view and use the bg_content color,
            // so a reused holder never keeps other styling.
            v_car_title_bg.setVisibility(View.GONE);
            tv_title.setText(list.get(position).toString());
            ll_container.setBackgroundColor(mContext.getResources().getColor(R.color.bg_content));
        }
    }

    class HotCarHolder extends RecyclerView.ViewHolder {
        TextView tv_brandname;
        ImageView iv_logo;
        LinearLayout ll_brand;

        public HotCarHolder(View itemView) {
            super(itemView);
            tv_brandname = (TextView) itemView.findViewById(R.id.tv_brandname);
            iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            ll_brand = (LinearLayout) itemView.findViewById(R.id.ll_brand);
        }

        public void setData(final int position) {
            final HotBrands brand = (HotBrands) list.get(position);
            // Adds 10dp of vertical padding on each bind, a spacing that only hot-brand rows get.
            ll_brand.setPadding(0, (int) UIUtils.dip2px(mContext, 10), 0, (int) UIUtils.dip2px(mContext, 10));
            ImageLoadManager.Companion.getInstance().loadImage(mContext, brand.getLogoUrl(), iv_logo);
            tv_brandname.setText(brand.getBrandName());
            // A new listener is set on every bind so it captures the brand of the current position
            // rather than one from an earlier binding.
            ll_brand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String brandName = brand.getBrand();
                    // mContext is cast to Activity so the result returns to that activity's
                    // onActivityResult with request code 3000; getBrand goes under "brandname" and
                    // getBrandName under "mvpBrandName".
                    Intent intent = new Intent(mContext, CarTypeFindSubActivity.class);
                    intent.putExtra("brandname", brandName);
                    intent.putExtra("logoUrl", brand.getLogoUrl());
                    intent.putExtra("cartype", cartype);
                    intent.putExtra("mvpBrandName", brand.getBrandName());
                    ((Activity) mContext).startActivityForResult(intent, 3000);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    class LetterBrand extends RecyclerView.ViewHolder {
        TextView tv_brand;
        ImageView iv_logo;
        LinearLayout ll_container;

        public LetterBrand(View itemView) {
            super(itemView);
            tv_brand = (TextView) itemView.findViewById(R.id.tv_brand);
            iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }

        /**
         * Works like the hot-brand binding but without extra padding, and its click intent carries
         * no "logoUrl" extra.
         */
        public void setData(final int position) {
            final BrandGroup brand = (BrandGroup) list.get(position);
            tv_brand.setText(brand.getBrandName());
            ImageLoadManager.Companion.getInstance().loadImage(mContext, brand.getLogoUrl(), iv_logo);
            ll_container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The brand code and display name are sent as separate extras, the same way as
                    // in the hot-brand click.
                    String brandName = brand.getBrand();
                    Intent intent = new Intent(mContext, CarTypeFindSubActivity.class);
                    intent.putExtra("brandname", brandName);
                    intent.putExtra("cartype", cartype);
                    intent.putExtra("mvpBrandName", brand.getBrandName());
                    ((Activity) mContext).startActivityForResult(intent, 3000);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }
}
