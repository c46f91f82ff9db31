/*
 * Builds the delivery section of an order confirmation screen, one inflated card per delivery-way
 * group. Each card lists product images with status labels and a delivery block whose fees,
 * arrival text and distance come from the group's logistic types. setData throws away any earlier
 * cards, fills one card per group and returns whether any product showed the rebate tag. Taps on a
 * product list, a rebate tag or a delivery radio button are reported through the one listener held
 * in a field. That field is read when a tap happens, so it may be set before or after setData.
 */
package com.lanrevik.renvara.activity_order_confirm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDeliveryInfo;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.bean.TagInfo;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * Vertical LinearLayout whose children are the group cards made by setData; every constructor
 * funnels into the three-argument one.
 */
public class WarehouseListView extends LinearLayout {
    /**
     * Context kept for inflating the card and product layouts and for image loading.
     */
    private Context mContext;

    public WarehouseListView(Context context) {
        this(context, null);
    }

    public WarehouseListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WarehouseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Vertical orientation stacks the group cards top to bottom in list order.
        setOrientation(VERTICAL);
    }

    /**
     * preType is the description text of the delivery type to preselect, matched ignoring case;
     * isShowYlb must be true for any rebate tag to appear. A null dataList throws when the loop
     * starts, and an empty one leaves the view empty and returns false.
     */
    public boolean setData(List<OrderDetailInfo.DeliveryWayGroupDTO> dataList, String preType, boolean isShowYlb){
        if (this.getChildCount() > 0) {
            // Clearing first makes each call replace the cards instead of appending to them.
            this.removeAllViews();
        }
        boolean hasYLBTag = false;
        for (OrderDetailInfo.DeliveryWayGroupDTO info : dataList) {
            // Inflated with no parent, so the card's root layout params from XML are not applied
            // and addView at the end uses default LinearLayout params.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_confirm_delivery_type, null);
            LinearLayout llDetailContainer = view.findViewById(R.id.ll_detail_container);
            ImageView iv_big_type = view.findViewById(R.id.iv_warehouse_big_type);
            ImageView iv_pre_type = view.findViewById(R.id.iv_warehouse_pre_type);
            TextView tv_delivery_type = view.findViewById(R.id.tv_warehouse_type);
            TextView tv_origin_price = view.findViewById(R.id.tv_delivery_origin_price);
            TextView tv_final_price = view.findViewById(R.id.tv_delivery_final_price);
            LinearLayout ll_product_container = view.findViewById(R.id.ll_product_container);
            TextView tv_total_product_num = view.findViewById(R.id.tv_total_product_num);
            LinearLayout ll_single_logistic = view.findViewById(R.id.ll_single_logistic);
            RadioGroup rg_logistic = view.findViewById(R.id.rg_logistic);
            TextView tv_single_logistic_info = view.findViewById(R.id.tv_single_logistic);
            LinearLayout llPreAgingContainer = view.findViewById(R.id.ll_pre_aging_container);
            LinearLayout llProductListContainer = view.findViewById(R.id.ll_product_list_container);
            TextView tv_aging = view.findViewById(R.id.tv_aging);
            TextView tv_pre_aging = view.findViewById(R.id.tv_pre_aging);
            TextView tv_pre_distance = view.findViewById(R.id.tv_pre_distance);
            LinearLayout llDeliveryHaveDataContainer = view.findViewById(R.id.ll_delivery_have_data_container);
            TextView tvDeliveryNoData = view.findViewById(R.id.tv_delivery_no_data);
            LinearLayout llDeliveryDateHaveDataContainer = view.findViewById(R.id.ll_delivery_date_have_data_container);
            TextView tvDeliveryDateNoData = view.findViewById(R.id.tv_delivery_date_no_data);
            LinearLayout llFreightHaveDataContainer = view.findViewById(R.id.ll_freight_have_data_container);
            TextView tvFreightNoData = view.findViewById(R.id.tv_freight_no_data);
            ViewBgUtil.setShapeBg(llPreAgingContainer, Color.parseColor("#ffffff"), Color.parseColor("#1DC274"), (int) UIUtils.dip2px(getContext(), 1), (int) UIUtils.dip2px(getContext(), 2));
            //商品列表部分
            List<OrderDetailInfo.Product> productList = info.getProductList();
            // Send type 1 starts with the pre-aging box and the pre-type icon; any other value
            // starts with the plain aging text and the big-type icon. The delivery branches below
            // may override the aging visibility again.
            if (info.getFulfillmentSendType() == 1) {
                llPreAgingContainer.setVisibility(VISIBLE);
                tv_aging.setVisibility(GONE);
            } else {
                llPreAgingContainer.setVisibility(GONE);
                tv_aging.setVisibility(VISIBLE);
            }

            if (info.getFulfillmentSendType() == 1) {
                iv_big_type.setVisibility(GONE);
                iv_pre_type.setVisibility(VISIBLE);
            } else {
                iv_big_type.setVisibility(VISIBLE);
                iv_pre_type.setVisibility(GONE);
            }
            tv_delivery_type.setText(info.getFulfillmentSendTypeDesc());
            if (ll_product_container.getChildCount() > 0) {
                ll_product_container.removeAllViews();
            }
            // A null product list would throw here; each product gets its own inflated row.
            for (OrderDetailInfo.Product product : productList) {
                OrderDetailInfo.Tag tag = product.getTag();
                View productView = LayoutInflater.from(mContext).inflate(R.layout.item_order_confirm_product, null);
                ImageView iv_product = productView.findViewById(R.id.iv_product);
                LinearLayout ll_status_container = productView.findViewById(R.id.ll_status_container);
                TextView tv_status = productView.findViewById(R.id.tv_status);
                ImageLoadManager.Companion.getInstance().loadImage(mContext, product.getProductImage(), iv_product);

                // The tag shows only when the icon list is non-empty, the caller allows it and at
                // least one non-null icon has type "rebateActivity" in any case; one match is
                // enough, so the scan stops there.
                if(product.getProductIconList() != null && !product.getProductIconList().isEmpty() && isShowYlb) {
                    boolean isCoupon = false;
                    for(TagInfo info1 : product.getProductIconList()){
                        if(info1 != null && "rebateActivity".equalsIgnoreCase(info1.getIconType())){
                            isCoupon = true;
                            break;
                        }
                    }
                    if (isCoupon) {
                        RelativeLayout mycenter_ylb_tag_grid = productView.findViewById(R.id.mycenter_ylb_tag_grid);
                        mycenter_ylb_tag_grid.setVisibility(VISIBLE);
                        // Sticky for the whole call: one tagged product in any group makes the
                        // method return true.
                        hasYLBTag = true;
                        // A tap on the tag reports the same thing as a tap on the product list:
                        // this group's products and its group count.
                        mycenter_ylb_tag_grid.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(null!=listener){
                                    listener.OnProductListClick(productList,info.getGroupProductCount());
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                    }
                }

                // An invalid product wins over stock: effective 0 with sufficientStock 0 shows
                // "失效", while effective 1 with sufficientStock 0 shows "无货". The tag object is
                // used without a null check.
                if (tag.getEffective() == 0 || tag.getSufficientStock() == 0) {
                    ll_status_container.setVisibility(VISIBLE);
                    tv_status.setText((tag.getEffective() == 0) ? "失效" : "无货");
                } else {
                    ll_status_container.setVisibility(GONE);
                }
                ll_product_container.addView(productView);
            }
            // The count comes from the group's own total, not from the size of the product list.
            tv_total_product_num.setText("共" + info.getGroupProductCount() + "件");
            List<OrderDetailInfo.LogisticType> logisticTypeList = info.getLogisticTypeList();
            // Three outcomes: several types use the radio group, one type with a description uses
            // the single label, and no types or a blank description show the three no-data
            // placeholders.
            if (logisticTypeList != null && logisticTypeList.size() > 0) {
                //配送方式部分
                if (logisticTypeList.size() > 1) {
                    ll_single_logistic.setVisibility(GONE);
                    rg_logistic.setVisibility(VISIBLE);
                    // The listener is attached before the preselection loop below, so setChecked
                    // there also runs it. The initial choice is therefore tracked and reported to
                    // OnRadioButtonClick like a user tap.
                    rg_logistic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // The checked button is looked up inside this card and its label is
                            // compared with each type's description. Selection works only while
                            // the button labels equal those descriptions, which the loop below
                            // assigns.
                            String logisticType = ((RadioButton) view.findViewById(checkedId)).getText().toString();
                            for (int j = 0; j < logisticTypeList.size(); j++) {
                                OrderDetailInfo.LogisticType logisticType1 = logisticTypeList.get(j);
                                OrderDeliveryInfo.DeliveryInfo deliveryInfo = logisticType1.getDeliveryDetail();
                                if (deliveryInfo != null) {
                                    if (logisticType1.getSubdivideDeliveryTypeDesc().equalsIgnoreCase(logisticType)) {
                                        //埋点
                                        if(logisticType1.getSubdivideDeliveryType() == 1){
                                            AutoTrackUtil.INSTANCE.trackClick("QPL_CheckOut_ShipNow_Click");
                                        }else if(logisticType1.getSubdivideDeliveryType() == 2){
                                            AutoTrackUtil.INSTANCE.trackClick("QPL_CheckOut_ShipBus_Click");
                                        }
                                        tv_origin_price.setText("￥" + UIUtils.formatCashNumber(new BigDecimal(deliveryInfo.getOriginalDeliveryFee())));
                                        // BigDecimal compareTo ignores scale, so "5" and "5.00"
                                        // count as equal. A fee of 8 against 5 makes the
                                        // struck-through original price visible.
                                        if (new BigDecimal(deliveryInfo.getOriginalDeliveryFee()).compareTo(new BigDecimal(deliveryInfo.getReallyDeliveryFee())) != 0) {
                                            tv_origin_price.setVisibility(VISIBLE);
                                        }
                                        tv_final_price.setText("￥" + UIUtils.formatCashNumber(new BigDecimal(deliveryInfo.getReallyDeliveryFee())));
                                        llPreAgingContainer.setVisibility(VISIBLE);
                                        tv_aging.setVisibility(GONE);
                                        tv_pre_aging.setText(UIUtils.toAgingString(deliveryInfo.getExpectedArrivedDate(), true));
                                        // Distances of 10 or more are rounded to whole kilometres,
                                        // so 12.6 shows "13km"; smaller values go through
                                        // formatCashNumber.
                                        tv_pre_distance.setText(deliveryInfo.getRidingDistance() >= 10 ? (Math.round(deliveryInfo.getRidingDistance()) + "km") : (UIUtils.formatCashNumber(deliveryInfo.getRidingDistance()) + "km"));
                                        if (null != listener) {
                                            listener.OnRadioButtonClick(logisticType);
                                        }
                                    }
                                }
                            }
                            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                        }
                    });
                    // Assumes the radio group has a RadioButton child for every index in the type
                    // list. A missing child yields null and the cast call throws.
                    for (int i = 0; i < logisticTypeList.size(); i++) {
                        OrderDetailInfo.LogisticType logisticType = logisticTypeList.get(i);
                        OrderDeliveryInfo.DeliveryInfo deliveryInfo = logisticType.getDeliveryDetail();
                        // With an empty preType, or a type without delivery detail, nothing is
                        // checked and every button keeps the grey text.
                        if (null != deliveryInfo && !TextUtils.isEmpty(preType) && logisticType.getSubdivideDeliveryTypeDesc().equalsIgnoreCase(preType)
                            ) {
                            ((RadioButton) rg_logistic.getChildAt(i)).setChecked(true);
                            ((RadioButton) rg_logistic.getChildAt(i)).setTextColor(Color.parseColor("#F03744"));
                            tv_origin_price.setText("￥" + UIUtils.formatCashNumber(new BigDecimal(deliveryInfo.getOriginalDeliveryFee())));
                            // Adds the strike-through flag to the existing paint flags instead of
                            // replacing them.
                            tv_origin_price.getPaint().setFlags(tv_origin_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
                            tv_final_price.setText("￥" + UIUtils.formatCashNumber(new BigDecimal(deliveryInfo.getReallyDeliveryFee())));
                            llPreAgingContainer.setVisibility(VISIBLE);
                            tv_aging.setVisibility(GONE);
                            tv_pre_aging.setText(UIUtils.toAgingString(deliveryInfo.getExpectedArrivedDate(), true));
                            tv_pre_distance.setText(deliveryInfo.getRidingDistance() >= 10 ? (Math.round(deliveryInfo.getRidingDistance()) + "km") : (UIUtils.formatCashNumber(deliveryInfo.getRidingDistance()) + "km"));
                            // Equal fees hide the original price, so only the final price shows.
                            if (new BigDecimal(deliveryInfo.getOriginalDeliveryFee()).compareTo(new BigDecimal(deliveryInfo.getReallyDeliveryFee())) == 0) {
                                tv_origin_price.setVisibility(GONE);
                            }
                        } else {
                            ((RadioButton) rg_logistic.getChildAt(i)).setTextColor(Color.parseColor("#333333"));
                        }
                        ((RadioButton) rg_logistic.getChildAt(i)).setText(logisticType.getSubdivideDeliveryTypeDesc());
                    }

                } else {
                    // Exactly one type: no choice is offered, and its description is shown as
                    // plain text.
                    OrderDetailInfo.LogisticType logisticType = logisticTypeList.get(0);
                    if (!TextUtils.isEmpty(logisticType.getSubdivideDeliveryTypeDesc())) {
                        ll_single_logistic.setVisibility(VISIBLE);
                        rg_logistic.setVisibility(GONE);
                        tv_single_logistic_info.setText(logisticType.getSubdivideDeliveryTypeDesc());
                        OrderDeliveryInfo.DeliveryInfo deliveryInfo = logisticType.getDeliveryDetail();
                        if (deliveryInfo != null) {
                            tv_origin_price.setText("￥" + UIUtils.formatCashNumber(new BigDecimal(deliveryInfo.getOriginalDeliveryFee())));
                            tv_origin_price.getPaint().setFlags(tv_origin_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
                            tv_final_price.setText("￥" + UIUtils.formatCashNumber(new BigDecimal(deliveryInfo.getReallyDeliveryFee())));
                            if (new BigDecimal(deliveryInfo.getOriginalDeliveryFee()).compareTo(new BigDecimal(deliveryInfo.getReallyDeliveryFee())) == 0) {
                                tv_origin_price.setVisibility(GONE);
                            }
                            // Unlike the radio path, the single path keeps the split by send type:
                            // non-1 groups show aging text built with the false flag, and type 1
                            // shows the pre-aging box with a distance.
                            if (info.getFulfillmentSendType() != 1) {
                                llPreAgingContainer.setVisibility(GONE);
                                tv_aging.setVisibility(VISIBLE);
                                tv_aging.setText(UIUtils.toAgingString(deliveryInfo.getExpectedArrivedDate(), false));
                            } else {
                                llPreAgingContainer.setVisibility(VISIBLE);
                                tv_aging.setVisibility(GONE);
                                tv_pre_aging.setText(UIUtils.toAgingString(deliveryInfo.getExpectedArrivedDate(), true));
                                // Same rounding rule as the radio path; the ternary mixes a
                                // rounded number and a formatted value, and both end up as text
                                // before "km".
                                tv_pre_distance.setText((deliveryInfo.getRidingDistance() >= 10 ? Math.round(deliveryInfo.getRidingDistance()) : UIUtils.formatCashNumber(deliveryInfo.getRidingDistance())) + "km");
                            }
                        }
                    } else {
                        // A single type with a blank description is treated like no delivery data.
                        llDeliveryHaveDataContainer.setVisibility(GONE);
                        llDeliveryDateHaveDataContainer.setVisibility(GONE);
                        llFreightHaveDataContainer.setVisibility(GONE);
                        tvDeliveryNoData.setVisibility(VISIBLE);
                        tvDeliveryDateNoData.setVisibility(VISIBLE);
                        tvFreightNoData.setVisibility(VISIBLE);
                    }
                }
            } else {
                llDeliveryHaveDataContainer.setVisibility(GONE);
                llDeliveryDateHaveDataContainer.setVisibility(GONE);
                llFreightHaveDataContainer.setVisibility(GONE);
                tvDeliveryNoData.setVisibility(VISIBLE);
                tvDeliveryDateNoData.setVisibility(VISIBLE);
                tvFreightNoData.setVisibility(VISIBLE);
            }
            // A tap anywhere on the product list area reports the whole group, with the group
            // count as the total.
            llProductListContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null!=listener){
                        listener.OnProductListClick(productList,info.getGroupProductCount());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Cards are added in the order of dataList.
            this.addView(view);
        }
        return hasYLBTag;
    }

    /**
     * Null until setOnClickListener is called; every use checks for null, so taps before then are
     * only tracked.
     */
    private OnClickListener listener;

    public interface OnClickListener{
        /**
         * total is the group's product count, not the list size.
         */
        void OnProductListClick(List<OrderDetailInfo.Product> productList,int total);
        /**
         * radioValue is the text of the checked button, which is the matching type's description.
         */
        void OnRadioButtonClick(String radioValue);
        void OnSingleDelivery();
    }

    /**
     * Overloads View.setOnClickListener with this class's own interface, so the view's ordinary
     * click listener is left untouched.
     */
    public void setOnClickListener(OnClickListener listener){
        this.listener=listener;
    }
}
