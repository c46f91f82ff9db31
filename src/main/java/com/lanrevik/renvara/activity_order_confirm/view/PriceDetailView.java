/*
 * Computes and shows the price breakdown of an order being confirmed: item total, freight,
 * discount and amount to pay. setData reads the order's first trader and sums the freight of its
 * delivery options. Unless isYLB is set, it adds up the chosen discounts. It caps the discount at
 * the item total and writes the four labels. Amounts are handled as BigDecimal and printed through
 * UIUtils.formatCashNumber.
 */
package com.lanrevik.renvara.activity_order_confirm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo.CouponInfo;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo.DeliveryWayGroupDTO;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo.LogisticType;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo.PromotionActivityInfo;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo.PromotionInfo;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo.TraderInfo;
import com.lanrevik.renvara.utils.UIUtils;

import java.math.BigDecimal;
import java.util.List;

public class PriceDetailView extends LinearLayout {
    private View rootView;
    private Context mContext;
    private TextView tv_total;
    private TextView tv_freight_total;
    private TextView tv_discount;
    private TextView tv_pay;

    private OrderDetailInfo detail;

    public PriceDetailView(@NonNull Context context) {
        this(context, null);
    }

    public PriceDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setOrientation(VERTICAL);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflating with this view as parent attaches the layout, so the labels are found under
        // this view.
        rootView = inflater.inflate(R.layout.item_order_confirm_price_detail, this);
        tv_total = rootView.findViewById(R.id.tv_total);
        tv_freight_total = rootView.findViewById(R.id.tv_freight_total);
        tv_discount = rootView.findViewById(R.id.tv_discount);
        tv_pay = rootView.findViewById(R.id.tv_pay);

    }


    /**
     * The two positions index the trader's order-activity and coupon lists, with -1 meaning none
     * chosen; freight is the delivery description picked for pre-sale groups.
     */
    public void setData(OrderDetailInfo orderDetailInfo, int orderActivityPosition, int couponPosition, String freight, boolean isYLB) {
        detail = orderDetailInfo;
        BigDecimal coupon_total = new BigDecimal(0);
        BigDecimal freight_total = new BigDecimal(0);
        // Only the first trader is read, so the order must carry at least one trader and that
        // trader a delivery group list.
        TraderInfo traderInfo = orderDetailInfo.getTraderInfoList().get(0);
        List<DeliveryWayGroupDTO> dtoList = traderInfo.getDeliveryWayGroupDTOList();
        PromotionInfo promotionInfo = traderInfo.getPromotionInfo();
        List<CouponInfo> couponInfoList;
        List<PromotionActivityInfo> promotionActivityInfoList = null;

        // Without promotion info both lists stay null, so both positions must then be -1.
        if (promotionInfo != null) {
            couponInfoList = promotionInfo.getCouponInfoList();
            promotionActivityInfoList = promotionInfo.getOrderActivityInfoList();
        } else {
            couponInfoList = null;
        }

        for (int i = 0; i < dtoList.size(); i++) {
            DeliveryWayGroupDTO mDTO = dtoList.get(i);
            // A group without logistic types adds no freight.
            if (mDTO.getLogisticTypeList() == null) {
                continue;
            }
            for (int k = 0; k < mDTO.getLogisticTypeList().size(); k++) {
                LogisticType logisticType = mDTO.getLogisticTypeList().get(k);
                // For pre-sale groups (send type 1), only the logistic type whose description
                // matches freight, ignoring case, is charged, and an empty freight charges none.
                // Other groups charge every type with a fee: fees 5 and 3 sum to 8.
                if (mDTO.getFulfillmentSendType() == 1) { //预售商品
                    if (!TextUtils.isEmpty(freight)) {
                        if (logisticType.getDeliveryDetail() != null && freight.equalsIgnoreCase(logisticType.getSubdivideDeliveryTypeDesc())) {
                            // Fees arrive as strings; empty ones are skipped before conversion.
                            if (!TextUtils.isEmpty(logisticType.getDeliveryDetail().getReallyDeliveryFee())) {
                                freight_total = freight_total.add(new BigDecimal(logisticType.getDeliveryDetail().getReallyDeliveryFee()));
                            }
                        }
                    }
                } else {
                    if (logisticType.getDeliveryDetail() != null) {
                        if (!TextUtils.isEmpty(logisticType.getDeliveryDetail().getReallyDeliveryFee())) {
                            freight_total = freight_total.add(new BigDecimal(logisticType.getDeliveryDetail().getReallyDeliveryFee()));
                        }
                    }
                }

            }
        }
        if (orderDetailInfo != null) {
            tv_total.setText("￥" + UIUtils.formatCashNumber(new BigDecimal(orderDetailInfo.getTotalPrice())));
            //优惠金额
            BigDecimal discount_price = new BigDecimal(0);

            // With isYLB set, the product, activity and coupon discounts are all skipped and the
            // discount stays 0.
            if (!isYLB) {//使用盈利宝不走优惠
                //商品优惠金额
                if (new BigDecimal(orderDetailInfo.getProductDiscountPrice()).compareTo(BigDecimal.ZERO) != 0) {
                    discount_price = discount_price.add(new BigDecimal(orderDetailInfo.getProductDiscountPrice()));
                }
            }

            if (!isYLB) {//使用盈利宝不走优惠
                // Adds the discount of the chosen order activity, read from
                // promotionActivityInfoList at that position.
                if (orderActivityPosition != -1) {
                    //订单活动优惠金额
                    discount_price = discount_price.add(new BigDecimal(promotionActivityInfoList.get(orderActivityPosition).getActivityDiscountAmount()));
                }
            }
            if (!isYLB) {//使用盈利宝不走优惠
                // Adds the real value of the chosen coupon, read from couponInfoList at that
                // position.
                if (couponPosition != -1) {
                    //优惠券优惠金额
                    discount_price = discount_price.add(new BigDecimal(couponInfoList.get(couponPosition).getRealCouponValue()));
                }
            }

            // Caps the discount at the item total: a total of 100 with discounts of 30 and 80
            // gives 100, not 110. Freight is never reduced by the discount.
            if(discount_price.compareTo(new BigDecimal(orderDetailInfo.getTotalPrice())) >= 0) {
                discount_price = new BigDecimal(orderDetailInfo.getTotalPrice());
            }

            tv_discount.setText("-￥" + UIUtils.formatCashNumber(discount_price));
            tv_freight_total.setText("￥" + UIUtils.formatCashNumber(freight_total));
            // The amount to pay is total plus freight minus discount; with a total of 100, freight
            // of 8 and a capped discount of 100, it shows 8.
            tv_pay.setText("￥" + UIUtils.formatCashNumber(new BigDecimal(orderDetailInfo.getTotalPrice()).add(freight_total).subtract(discount_price)));
        }
    }


}
