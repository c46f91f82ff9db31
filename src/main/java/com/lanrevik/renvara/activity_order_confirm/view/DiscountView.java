/*
 * Renders the discount and price summary block of the order confirmation screen and turns taps on
 * its rows into callbacks. The constructors inflate one layout into this vertical LinearLayout and
 * cache its child views. setData reads the first trader of an OrderDetailInfo, sums delivery fees
 * into an original and a final price, fills the activity, coupon, remark and gift rows, and
 * rebinds the row click handlers. Each handler passes the lists built in that setData call to the
 * DiscountView.OnClickListener set through setOnClickListener. That listener is looked up at tap
 * time, so it may be set before or after setData.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_order_confirm.model.OrderDetailInfo;
import com.lanrevik.renvara.utils.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DiscountView extends LinearLayout {
    /**
     * Kept so setData can inflate gift rows and load gift images.
     */
    private Context mContext;
    private TextView tv_original_price;
    private TextView tv_final_price;
    private TextView tv_activity;
    private TextView tv_coupon;
    private LinearLayout ll_gift_container;
    private LinearLayout ll_shop_activity_container;
    private LinearLayout ll_remark_container;
    private LinearLayout ll_coupon_container;
    private TextView tv_remark;
    private View rootView;
    private RelativeLayout rl_gift_container;
    private LinearLayout ll_gift_title;

    public DiscountView(Context context) {
        this(context, null);
    }

    public DiscountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child view fields are assigned before any setData call
     * uses them.
     */
    public DiscountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        initView();
    }


    private void initView() {
        // Inflating with this as root attaches the layout, so rootView is this view itself and
        // findViewById searches the inflated children.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_order_confirm_discount, this);
        tv_original_price = (TextView) rootView.findViewById(R.id.tv_original_price);
        tv_final_price = (TextView) rootView.findViewById(R.id.tv_final_price);
        tv_activity = (TextView) rootView.findViewById(R.id.tv_activity);
        tv_coupon = (TextView) rootView.findViewById(R.id.tv_coupon);
        ll_gift_container = (LinearLayout) rootView.findViewById(R.id.ll_gift_container);
        ll_shop_activity_container = (LinearLayout) rootView.findViewById(R.id.ll_shop_activity_container);
        ll_remark_container = (LinearLayout) rootView.findViewById(R.id.ll_remark_container);
        ll_coupon_container = (LinearLayout) rootView.findViewById(R.id.ll_coupon_container);
        tv_remark = (TextView) rootView.findViewById(R.id.tv_remark);
        rl_gift_container = (RelativeLayout) rootView.findViewById(R.id.rl_gift_container);
        ll_gift_title = (LinearLayout) rootView.findViewById(R.id.ll_gift_title);
    }

    /**
     * Rebuilds the whole block on each call; a null orderDetailInfo leaves the previous content
     * and handlers untouched. orderActivityIndex and couponIndex pick entries of the order-level
     * activity and coupon lists, and -1 or lower means none; any other value must be below the
     * size of that list. prefFirstDelivery names the chosen delivery type for send type 1 groups,
     * remark fills the remark row, defaultCanUseCoupon picks the coupon placeholder, and a true
     * isShowYlb hides the gift section.
     */
    public void setData(OrderDetailInfo orderDetailInfo, int orderActivityIndex, int couponIndex, String prefFirstDelivery, String remark, boolean defaultCanUseCoupon, boolean isShowYlb) {
        if (orderDetailInfo != null) {
            // Only the first trader is read, so the trader list must hold at least one entry.
            OrderDetailInfo.TraderInfo traderInfo = orderDetailInfo.getTraderInfoList().get(0);
            List<OrderDetailInfo.DeliveryWayGroupDTO> deliveryWayGroupDTOList = traderInfo.getDeliveryWayGroupDTOList();
            OrderDetailInfo.PromotionInfo preferentialDetailInfo = traderInfo.getPromotionInfo();
            // Fresh lists turn null or empty source lists into empty lists, which the size checks
            // below and the click callbacks rely on.
            List<OrderDetailInfo.PromotionActivityInfo> activityList = new ArrayList<>();
            List<OrderDetailInfo.PromotionActivityInfo> skuActivityList = new ArrayList<>();
            List<OrderDetailInfo.CouponInfo> couponList = new ArrayList<>();
            if (preferentialDetailInfo != null) {
                if (preferentialDetailInfo.getOrderActivityInfoList() != null && preferentialDetailInfo.getOrderActivityInfoList().size() > 0) {
                    activityList.addAll(preferentialDetailInfo.getOrderActivityInfoList());
                }
                if (preferentialDetailInfo.getProductActivityInfoList() != null && preferentialDetailInfo.getProductActivityInfoList().size() > 0) {
                    skuActivityList.addAll(preferentialDetailInfo.getProductActivityInfoList());
                }
                if (preferentialDetailInfo.getCouponInfoList() != null && preferentialDetailInfo.getCouponInfoList().size() > 0) {
                    couponList.addAll(preferentialDetailInfo.getCouponInfoList());
                }
            }
            // totalPrice gathers the original delivery fees and totalDeliveryPrice the fees
            // actually charged. Both start at zero, so with no logistic types both prices read
            // zero and the struck-through price is hidden.
            BigDecimal totalPrice = new BigDecimal(0);
            BigDecimal totalDeliveryPrice = new BigDecimal(0);
            for (OrderDetailInfo.DeliveryWayGroupDTO wayGroupDTO : deliveryWayGroupDTOList) {
                if (wayGroupDTO.getLogisticTypeList() != null) {
                    for (OrderDetailInfo.LogisticType logisticType : wayGroupDTO.getLogisticTypeList()) {
                        // For fulfillment send type 1, only the logistic type whose subdivide
                        // description matches prefFirstDelivery, ignoring case, is counted, and an
                        // empty prefFirstDelivery counts nothing. Every other group adds all its
                        // logistic types that carry delivery details. Fees are decimal strings,
                        // and BigDecimal throws NumberFormatException on a non-numeric one.
                        if (wayGroupDTO.getFulfillmentSendType() == 1) {
                            if (!TextUtils.isEmpty(prefFirstDelivery) && logisticType.getDeliveryDetail() != null) {
                                if (prefFirstDelivery.equalsIgnoreCase(logisticType.getSubdivideDeliveryTypeDesc())) {
                                    if (!TextUtils.isEmpty(logisticType.getDeliveryDetail().getOriginalDeliveryFee())) {
                                        totalPrice = totalPrice.add(new BigDecimal(logisticType.getDeliveryDetail().getOriginalDeliveryFee()));
                                    }
                                    if (!TextUtils.isEmpty(logisticType.getDeliveryDetail().getReallyDeliveryFee())) {
                                        totalDeliveryPrice = totalDeliveryPrice.add(new BigDecimal(logisticType.getDeliveryDetail().getReallyDeliveryFee()));
                                    }
                                }
                            }
                        } else if (logisticType.getDeliveryDetail() != null) {
                            if (!TextUtils.isEmpty(logisticType.getDeliveryDetail().getOriginalDeliveryFee())) {

                                totalPrice = totalPrice.add(new BigDecimal(logisticType.getDeliveryDetail().getOriginalDeliveryFee()));
                            }
                            if (!TextUtils.isEmpty(logisticType.getDeliveryDetail().getReallyDeliveryFee())) {

                                totalDeliveryPrice = totalDeliveryPrice.add(new BigDecimal(logisticType.getDeliveryDetail().getReallyDeliveryFee()));
                            }
                        }
                    }
                }
            }
            // compareTo ignores scale, so "5" and "5.00" count as equal. Example: original 10 and
            // charged 6 show a struck-through ￥10 beside ￥6; original 6 and charged 6 hide the
            // struck price and show only ￥6.
            if (totalPrice.compareTo(totalDeliveryPrice) == 0) {
                tv_original_price.setVisibility(GONE);
            } else {
                tv_original_price.setVisibility(VISIBLE);
            }
            tv_original_price.setText("￥" + UIUtils.formatCashNumber(totalPrice));
            // OR-ing the flag keeps the existing paint flags and gives the same result on repeated
            // setData calls.
            tv_original_price.setPaintFlags(tv_original_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_final_price.setText("￥" + UIUtils.formatCashNumber(totalDeliveryPrice));
            // An empty remark shows the "无备注" placeholder in grey instead of the remark text.
            if (!TextUtils.isEmpty(remark)) {
                tv_remark.setText(remark);
                tv_remark.setTextColor(Color.parseColor("#333333"));
            } else {
                tv_remark.setText("无备注");
                tv_remark.setTextColor(Color.parseColor("#999999"));
            }
            List<OrderDetailInfo.GiftsInfo> giftsList = new ArrayList<>();
            // The chosen order-level activity supplies its gifts and shows its name in the
            // highlight colour; otherwise the row shows the "未参加任何活动" placeholder.
            if (activityList.size() > 0 && orderActivityIndex > -1) {
                OrderDetailInfo.PromotionActivityInfo bean = activityList.get(orderActivityIndex);
                giftsList.addAll(bean.getGiftsInfoList());
                tv_activity.setText(bean.getActivityName());
                tv_activity.setTextColor(Color.parseColor("#F03744"));
            } else {
                tv_activity.setTextColor(Color.parseColor("#333333"));
                tv_activity.setText("未参加任何活动");
            }
            // Product-level activities add their gifts whatever the selection, so gifts can appear
            // even when no order activity is chosen.
            if (skuActivityList.size() > 0) {
                for (OrderDetailInfo.PromotionActivityInfo activityInfo : skuActivityList) {
                    giftsList.addAll(activityInfo.getGiftsInfoList());
                }
            }
            // This branch picks the placeholder when no coupon is applied. A non-empty list with
            // defaultCanUseCoupon true gives "未使用优惠券"; an empty list, or coupons with the flag
            // false, give "0张可用". Example: two coupons, couponIndex -1 and flag false show "0张可用".
            if (couponList.size() <= 0 || couponIndex <= -1) {
                if (couponList.size() != 0 && defaultCanUseCoupon) {
                    tv_coupon.setTextColor(Color.parseColor("#333333"));
                    tv_coupon.setText("未使用优惠券");
                } else {
                    tv_coupon.setTextColor(Color.parseColor("#333333"));
                    tv_coupon.setText("0张可用");
                }
            } else {
                // A non-negative couponIndex must be below the coupon list size, or get throws.
                OrderDetailInfo.CouponInfo couponBean = couponList.get(couponIndex);
                tv_coupon.setText(couponBean.getCouponName());
                tv_coupon.setTextColor(Color.parseColor("#F03744"));
            }
            // Old gift rows are removed first so that repeated setData calls do not stack
            // duplicates.
            if (ll_gift_container.getChildCount() > 0) {
                ll_gift_container.removeAllViews();
            }
            // The gift section and its title show only when gifts exist and isShowYlb is false.
            // Each gift gets its own inflated row with image, name and an "x" quantity.
            if (giftsList.size() > 0 && !isShowYlb) {
                rl_gift_container.setVisibility(VISIBLE);
                ll_gift_title.setVisibility(VISIBLE);
                for (OrderDetailInfo.GiftsInfo gift : giftsList) {
                    // Inflated without a parent and then appended to the container by addView.
                    View goodView = LayoutInflater.from(mContext).inflate(R.layout.item_order_confirm_gift, null);
                    ImageView iv_product = (ImageView) goodView.findViewById(R.id.iv_product);
                    TextView tv_product_name = (TextView) goodView.findViewById(R.id.tv_product_name);
                    TextView tv_num = (TextView) goodView.findViewById(R.id.tv_num);
                    ImageLoadManager.Companion.getInstance().loadImage(mContext, gift.getProductImage(), iv_product);
                    tv_product_name.setText(gift.getGiftProductName());
                    tv_num.setText("x" + gift.getActualNumber());
                    ll_gift_container.addView(goodView);
                }
            } else {
                rl_gift_container.setVisibility(GONE);
                ll_gift_title.setVisibility(GONE);
            }
            // Handlers are replaced on every setData call and capture this call's lists, so a tap
            // reports the data last shown.
            final List<OrderDetailInfo.GiftsInfo> finalGiftsList = giftsList;
            ll_gift_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGiftClick(finalGiftsList);
                    }
                    // The analytics click event is recorded after the callback, whether or not a
                    // listener is set.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            final List<OrderDetailInfo.PromotionActivityInfo> finalActivityList = activityList;
            ll_shop_activity_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActivityClick(finalActivityList);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            ll_remark_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRemarkClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            final List<OrderDetailInfo.CouponInfo> finalCouponList = couponList;
            ll_coupon_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCouponClick(finalCouponList);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Null until setOnClickListener is called; the handlers check it on each tap, so earlier taps
     * only record the analytics event.
     */
    private DiscountView.OnClickListener listener;

    /**
     * Overloads View.setOnClickListener rather than overriding it, because the parameter is the
     * nested interface; the view's own click handling is left unchanged.
     */
    public void setOnClickListener(DiscountView.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for taps on the gift title, activity, remark and coupon rows. Each list argument
     * is the one built by the latest setData call and may be empty but is never null.
     */
    public interface OnClickListener {
        void onGiftClick(List<OrderDetailInfo.GiftsInfo> giftsList);

        void onActivityClick(List<OrderDetailInfo.PromotionActivityInfo> activityList);

        void onRemarkClick();

        void onCouponClick(List<OrderDetailInfo.CouponInfo> couponList);
    }

}
