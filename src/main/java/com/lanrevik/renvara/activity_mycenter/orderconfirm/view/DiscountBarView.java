/*
 * Builds one discount row in code: a small "[折]" label, a weighted spacer, and a bold red amount
 * pushed to the right edge. setData rebuilds the children on every call, and the amount shown is
 * the smaller of the gift's price and the discount passed in.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderGiftProductInfo;
import com.lanrevik.renvara.utils.UIUtils;

import java.math.BigDecimal;

/**
 * 折扣行展示
 */

public class DiscountBarView extends LinearLayout {
    public DiscountBarView(Context context) {
        this(context,null);
    }

    public DiscountBarView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public DiscountBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置数据
     * @param giftProductInfo
     */
    public void setData(OrderGiftProductInfo giftProductInfo,BigDecimal goodDiscount) {
        // Clearing first keeps repeated setData calls from stacking a second row of labels beside
        // the old one.
        removeAllViews();

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        //加入折字
        TextView zheText = new TextView(getContext());
        zheText.setText("[折]");
        zheText.setTextColor(Color.parseColor("#333333"));
        zheText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        addView(zheText);

        //增加占位的View
        View placeHolderView = new View(getContext());
        // Zero width with weight 1 lets the spacer take all leftover width, which pins the amount
        // to the right.
        LinearLayout.LayoutParams placeLayoutParam = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
        placeLayoutParam.weight = 1;
        addView(placeHolderView,placeLayoutParam);

        //展示折扣价格
        TextView discountPriceTV = new TextView(getContext());
        String discountPrice ;
        // The check below shows the smaller value. Price 30 with goodDiscount 20 compares greater,
        // so 20 is shown. Price 15 with goodDiscount 20 shows 15, and equal values show the price.
        BigDecimal productDiscountPrice = new BigDecimal(giftProductInfo.getPrice());
        //如果返回的折扣金额大于等于商品的总金额, 直接展示等于商品总金额就可以了
        if(productDiscountPrice.compareTo(goodDiscount) <= 0){
            discountPrice = UIUtils.formatCashNumber(productDiscountPrice);
        } else {
            discountPrice = UIUtils.formatCashNumber(goodDiscount);
        }

        discountPriceTV.setText("-¥" + discountPrice);
        discountPriceTV.setTextColor(Color.parseColor("#F03744"));
        discountPriceTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        discountPriceTV.getPaint().setFakeBoldText(true);
        addView(discountPriceTV);
    }
}
