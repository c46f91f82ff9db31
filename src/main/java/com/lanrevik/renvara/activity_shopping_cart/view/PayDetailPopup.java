/*
 * Builds a full-screen popup that breaks down a cart's discounts from a CalcInfo. The constructor
 * inflates the layout and rounds the content panel. It makes both the close icon and the
 * background view dismiss the popup. setData fills in the total discount and rebuilds the discount
 * rows, two per DiscountInfo. showUp shortens the popup so that it ends 24dp above an anchor view,
 * then shows it from the top-left corner.
 */
package com.lanrevik.renvara.activity_shopping_cart.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_shopping_cart.model.CalcInfo;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.view.product.CashNumberTextView;

import java.math.BigDecimal;
import java.util.List;

public class PayDetailPopup extends PopupWindow {

    private View rootView;
    private ImageView tv_close;

    private LinearLayout ll_discount_container;
    private LinearLayout ll_content_container;
    private View vw_bg;
    private CashNumberTextView tv_total_discount;
    private Context context;

    public PayDetailPopup(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_shopping_cart_pay_detail, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Touches outside do not dismiss; closing is left to the click handlers on tv_close and
        // vw_bg set below.
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tv_close = rootView.findViewById(R.id.tv_close);
        ll_discount_container = rootView.findViewById(R.id.ll_discount_container);
        ll_content_container = rootView.findViewById(R.id.ll_content_container);
        vw_bg = rootView.findViewById(R.id.vw_bg);
        int radius8 = MassageUtils.dip2px(8);
        // Eight radius values in the per-corner x/y order of Android shape drawables, top-left
        // first, so only the top two corners get the 8dp radius.
        ViewBgUtil.setShapeBg(ll_content_container, Color.parseColor("#ffffff"),
                new float[]{radius8, radius8, radius8, radius8, 0, 0, 0, 0});
        tv_total_discount = rootView.findViewById(R.id.tv_total_discount);

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        vw_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setData(CalcInfo data) {
        CalcInfo.CartProductPriceInfo productPriceInfo = data.getProductPriceInfo();
        float finalDiscountTotalPrice = productPriceInfo.getFinalDiscountTotalPrice();
        List<CalcInfo.DiscountInfo> discountInfos = productPriceInfo.getDiscountInfos();
        // new BigDecimal(float) keeps the exact binary value of the float (0.1f becomes
        // 0.100000001490116...); any rounding is left to CashNumberTextView.
        tv_total_discount.setData(new BigDecimal(finalDiscountTotalPrice), 14, 24, true);
        // Clearing old rows first keeps repeated setData calls from stacking duplicate rows.
        if (ll_discount_container != null && ll_discount_container.getChildCount() > 0) {
            ll_discount_container.removeAllViews();
        }
        // Each DiscountInfo adds two rows: the original label and price, then the discount label
        // with a negative amount; two infos therefore give four child views.
        for (int i = 0; i < discountInfos.size(); i++) {
            CalcInfo.DiscountInfo info = discountInfos.get(i);
            View v1 = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart_discount, null);
            TextView tv_label = v1.findViewById(R.id.tv_label);
            tv_label.setText(info.getOrgLabel());
            TextView tv_value = v1.findViewById(R.id.tv_value);
            tv_value.setText("￥" + UIUtils.formatCashNumber(info.getOrgTotalPrice()));
            // Only the original-price row gets an explicit 43dp height; the discount row, inflated
            // without a parent, keeps default layout params.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UIUtils.dip2px(context, 43));
            v1.setLayoutParams(params);
            ll_discount_container.addView(v1);

            View v2 = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart_discount, null);
            TextView tv_label2 = v2.findViewById(R.id.tv_label);
            tv_label2.setText(info.getDiscountLabel());
            TextView tv_value2 = v2.findViewById(R.id.tv_value);
            tv_value2.setText("-￥" + UIUtils.formatCashNumber(info.getDiscountPrice()));
            TextView tv_value3 = v2.findViewById(R.id.tv_value);
            // Colors the discount amount red to set it apart from the original price above it.
            tv_value3.setTextColor(Color.parseColor("#F03744"));
            ll_discount_container.addView(v2);
        }
    }

    public void showUp(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Anchor's top edge in screen pixels; for an anchor at y=1800 at density 3 the popup
        // becomes 1800 - 72 = 1728px tall, ending 24dp above it.
        int y = location[1];
        setHeight(y - (int) UIUtils.dip2px(context, 24));
        showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }
}
