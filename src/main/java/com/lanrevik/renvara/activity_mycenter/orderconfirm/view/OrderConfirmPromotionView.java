/*
 * Stacks one full-width row per gift entry, each with an 8dp bottom margin. Gift type 0 gets a
 * ZengBarView and every other type gets a DiscountBarView. Rows are rebuilt on each non-empty
 * setData call, and a null or empty list only hides the view.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderGiftProductInfo;
import com.lanrevik.renvara.utils.UIUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 促销视图
 */

public class OrderConfirmPromotionView extends LinearLayout {
    public OrderConfirmPromotionView(Context context) {
        super(context);
    }

    public OrderConfirmPromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderConfirmPromotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置数据
     *
     * @param giftProductInfoList
     */
    public void setData(List<OrderGiftProductInfo> giftProductInfoList) {
        // Hiding here skips removeAllViews, so the previous rows remain as children of the hidden
        // view.
        if (giftProductInfoList == null || giftProductInfoList.size() == 0) {
            setVisibility(GONE);
        } else {
            setOrientation(LinearLayout.VERTICAL);
            //移除所有
            removeAllViews();
            setVisibility(VISIBLE);
            //添加多个赠品
            for(OrderGiftProductInfo productInfo : giftProductInfoList) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                layoutParams.bottomMargin = (int) UIUtils.dip2px(getContext(),8);
                // Any non-zero type, including negative values, falls to the discount branch.
                if(productInfo.getGiftType() == 0) {
                    ZengBarView zengBarView = new ZengBarView(getContext());
                    zengBarView.setData(productInfo);
                    addView(zengBarView,layoutParams);
                } else {
                    DiscountBarView discountBarView = new DiscountBarView(getContext());
                    // The cap passed in is the gift's own price, so the minimum taken inside
                    // DiscountBarView resolves to that price: a price of 12 shows 12.
                    discountBarView.setData(productInfo,new BigDecimal(productInfo.getPrice()));
                    addView(discountBarView,layoutParams);
                }
            }
        }
    }
}
