/*
 * Shows a shop activity block: a padded, inflated row with a type icon, the activity name, and
 * either a gift bar or a discount bar chosen by the first gift entry. setData clears the view and
 * rebuilds it, hiding the view when there is no activity or no gifts. Tapping the name opens
 * ShopActivityTipDialog for the same activity.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderActivityInfo;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderGiftProductInfo;
import com.lanrevik.renvara.utils.UIUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 店铺活动描述
 */

public class ShopActivityDescView extends LinearLayout {

    /**
     * Kept from the constructor and used for dip conversion and inflation in setData.
     */
    private Context context;

    public ShopActivityDescView(Context context) {
        this(context, null);
    }

    public ShopActivityDescView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShopActivityDescView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 设置数据
     *
     * @param activityInfo
     * @param goodsDiscount
     */
    public void setData(OrderActivityInfo activityInfo, BigDecimal goodsDiscount) {
        // Clearing before the null checks means a hidden view also drops its earlier block.
        removeAllViews();
        if (null == activityInfo) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        List<OrderGiftProductInfo> orderGiftProductInfoList = activityInfo.getGiftsInfoList();
        if (orderGiftProductInfoList == null || orderGiftProductInfoList.size() == 0) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        // Padding is set on this container, so 12dp surrounds the inflated block on all four
        // sides.
        int padding = (int) UIUtils.dip2px(context, 12);
        setPadding(padding, padding, padding, padding);
        // Inflated without a parent, so its root layout params are dropped, and the
        // MATCH_PARENT/WRAP_CONTENT params at the final addView decide its size.
        View promotionView = LayoutInflater.from(context).inflate(R.layout.order_confirm_shop_activity_desc, null);
        ImageView promotionTypeImage = promotionView.findViewById(R.id.iv_new_promotion_icon);
        TextView promotionActivityText = promotionView.findViewById(R.id.tv_new_promotion_desc);
        promotionActivityText.setText(activityInfo.getActivityName());
        promotionActivityText.setOnClickListener(view -> {
            new ShopActivityTipDialog(getContext(), activityInfo).show();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        //按照赠品把活动中的元素加进去
        //赠品的
        ZengBarView zengBarView = promotionView.findViewById(R.id.zen_view);
        //打折的
        DiscountBarView discountBarView = promotionView.findViewById(R.id.discount_view);

        // Only the first gift entry decides the bar; later entries in the list are not shown here.
        OrderGiftProductInfo orderGiftProductInfo = orderGiftProductInfoList.get(0);
        //赠品
        if (orderGiftProductInfo.getGiftType() == 0) {
            zengBarView.setData(orderGiftProductInfo);
            promotionTypeImage.setImageResource(R.drawable.icon_label_zeng_blue);
            zengBarView.setVisibility(VISIBLE);
            discountBarView.setVisibility(GONE);
        } else {
            //折扣
            promotionTypeImage.setImageResource(R.drawable.icon_label_zhe_blue);
            // The discount bar shows the smaller of this gift's price and goodsDiscount; for
            // example, price 50 with goodsDiscount 35 shows 35.
            discountBarView.setData(orderGiftProductInfo, goodsDiscount);
            zengBarView.setVisibility(GONE);
            discountBarView.setVisibility(VISIBLE);
        }

        //最后把商品增加进来
        addView(promotionView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
