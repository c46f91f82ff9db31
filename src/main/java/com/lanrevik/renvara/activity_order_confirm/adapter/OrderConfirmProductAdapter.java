/*
 * Renders each product of an order as a RecyclerView row showing image, name, price, and either a
 * quantity or a stock/validity overlay, plus an optional promotion badge and an optional icon tag
 * that opens an in-app web page when tapped. onCreateViewHolder inflates one layout into a Holder,
 * onBindViewHolder hands the position to Holder.setData, and setData reads the product from the
 * adapter's list. Every holder shares the list and context. The context is also cast to Activity
 * when the tag is tapped, so it must be an Activity for that tap to work.
 */
package com.lanrevik.renvara.activity_order_confirm.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo;
import com.lanrevik.renvara.bean.TagInfo;
import com.lanrevik.renvara.hybrid.EWUtils;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.view.product.CashNumberTextView;
import com.lanrevik.renvara.view.product.ProductNameTextView;

import java.math.BigDecimal;
import java.util.List;

public class OrderConfirmProductAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list instance, not a copy, so edits to it show up on the next bind; it
     * must not be null because getItemCount calls size() on it.
     */
    private List<OrderDetailInfo.Product> list;
    private Context mContext;

    public OrderConfirmProductAdapter(Context context, List<OrderDetailInfo.Product> data) {
        mContext = context;
        list = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_confirm_product_dialog, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates Holder, so the cast holds for every holder passed
        // here.
        Holder holder1 = (Holder) holder;
        holder1.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Non-static inner class, so setData can read the adapter's list and mContext directly; the
     * view lookups in the constructor run once per inflated row and are reused across binds.
     */
    class Holder extends RecyclerView.ViewHolder {
        private ImageView iv_product_img;
        private ProductNameTextView tv_product;
        private LinearLayout ll_activity_container;
        private TextView tv_tag;
        private TextView tv_activity_name;
        private CashNumberTextView tv_cash;
        private TextView tv_product_num;
        private LinearLayout ll_status_container;
        private TextView tv_status;
        private LinearLayout ll_status_bg;
        private ImageView iv_tag;
        private RelativeLayout mycenter_ylb_tag_grid;
        private ImageView imageView_ylb_tag_icon;
        private TextView textView_ylb_tag;

        public Holder(View view) {
            super(view);
            iv_product_img = view.findViewById(R.id.iv_product_img);
            tv_product = view.findViewById(R.id.tv_product);
            ll_activity_container = view.findViewById(R.id.ll_activity_container);
            tv_tag = view.findViewById(R.id.tv_tag);
            mycenter_ylb_tag_grid = view.findViewById(R.id.mycenter_ylb_tag_grid);
            textView_ylb_tag = view.findViewById(R.id.textView_ylb_tag);
            imageView_ylb_tag_icon = view.findViewById(R.id.imageView_ylb_tag_icon);

            tv_activity_name = view.findViewById(R.id.tv_activity_name);
            tv_cash = view.findViewById(R.id.tv_cash);
            tv_product_num = view.findViewById(R.id.tv_product_num);
            ll_status_container = view.findViewById(R.id.ll_status_container);
            tv_status = view.findViewById(R.id.tv_status);
            ll_status_bg = view.findViewById(R.id.ll_status_bg);
            iv_tag = view.findViewById(R.id.iv_tag);
        }

        /**
         * Rows are recycled, so each branch below sets visibility and text both ways; dropping one
         * would let a previous product's badge, overlay or icon show on this row.
         */
        public void setData(int position) {
            OrderDetailInfo.Product product = list.get(position);
            OrderDetailInfo.ActivityInfo activityInfo = product.getActivityInfo();
            List<TagInfo> productIconList = product.getProductIconList();
            // Only the first tag in the list is shown; a null or empty list hides the whole tag
            // row.
            if( productIconList != null && !productIconList.isEmpty()){
                mycenter_ylb_tag_grid.setVisibility(View.VISIBLE);
                TagInfo tagInfo = productIconList.get(0);
                if( !TextUtils.isEmpty(tagInfo.getIconUrl())){
                    Glide.with(mContext).load(tagInfo.getIconUrl()).into(imageView_ylb_tag_icon);
                } else {
                    // Clearing drops any icon a recycled view still shows from an earlier product.
                    Glide.with(mContext).clear(imageView_ylb_tag_icon);
                }
                // A null description is concatenated as the text "null".
                textView_ylb_tag.setText("盈利宝｜" + tagInfo.getDesc());
                // The listener captures this bind's tagInfo and replaces the previous listener, so
                // a recycled row opens the page for its current product.
                mycenter_ylb_tag_grid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With an identify id such as "A1", the route opens the detail page with
                        // ewRouterQuery={"activityNo":"A1"}; a null or empty id opens the list
                        // page instead.
                        if( !TextUtils.isEmpty(tagInfo.getIdentifyId())){
                            EWUtils.handleEW((Activity) mContext, "valralio:///enhancedWebView?url=qpl-united&ewRouter=activity-detail&ewRouterQuery={\"activityNo\":\"" + tagInfo.getIdentifyId() + "\"}");
                        } else {
                            EWUtils.handleEW((Activity) mContext, "valralio:///enhancedWebView?url=qpl-united&ewRouter=activity-list");
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    }
                });
            } else {
                mycenter_ylb_tag_grid.setVisibility(View.GONE);
            }

            OrderDetailInfo.Tag tag = product.getTag();
            ImageLoadManager.Companion.getInstance().loadImage(mContext, product.getProductImage(), iv_product_img);
            // getTag() is dereferenced here and again in the stock check, so a product without a
            // tag throws; only a selfTag of 1 passes true.
            tv_product.setContent(product.getProductName(), product.getTag().getSelfTag() == 1);

            // Hidden by default; only the out-of-stock and invalid branches at the end show it
            // again.
            ll_status_container.setVisibility(View.GONE);

            if (product.getFulfillmentSendType() == 1) {
                iv_tag.setVisibility(View.VISIBLE);
            } else {
                iv_tag.setVisibility(View.GONE);
            }
            // A null activityInfo or an activity type of 1 hides the whole promotion row;
            // otherwise play 0 shows "赠" and any other play value shows "折".
            if (activityInfo != null && activityInfo.getActivityType() != 1) {
                ll_activity_container.setVisibility(View.VISIBLE);
                // The background color has alpha 0x19, and the 2dp corner radius is converted to
                // pixels for the current density.
                ViewBgUtil.setShapeBg(tv_tag, Color.parseColor("#19f03744"), (int) UIUtils.dip2px(mContext, 2));
                if (activityInfo.getActivityPlay() == 0) {
                    //赠
                    tv_tag.setText("赠");
                } else {
                    tv_tag.setText("折");
                }
                tv_activity_name.setText(activityInfo.getActivityName());
            } else {
                ll_activity_container.setVisibility(View.GONE);
            }

            // The price string is parsed exactly; a null or non-numeric price makes the BigDecimal
            // constructor throw and aborts the bind.
            tv_cash.setData(new BigDecimal(product.getPrice()), 13, 24);
            // Stock is checked before validity, so a product that is both out of stock and invalid
            // shows "无货". The quantity appears only when both flags are nonzero, e.g. a count of 3
            // gives "x3".
            if (tag.getSufficientStock() == 0) {
                tv_product_num.setText("无货");
                ll_status_container.setVisibility(View.VISIBLE);
                tv_status.setText("无货");
                ViewBgUtil.setShapeBg(ll_status_bg, Color.parseColor("#99000000"), (int) UIUtils.dip2px(mContext, 35));
            } else if (tag.getEffective() == 0) {
                // The invalid case blanks the quantity, so the overlay text "失效" is the only
                // status shown.
                tv_product_num.setText("");
                ll_status_container.setVisibility(View.VISIBLE);
                tv_status.setText("失效");
                ViewBgUtil.setShapeBg(ll_status_bg, Color.parseColor("#99000000"), (int) UIUtils.dip2px(mContext, 35));
            } else {
                tv_product_num.setText("x" + product.getProductCount());
            }
        }
    }

}
