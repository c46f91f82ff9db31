/*
 * Builds a vertical selector of product variants. It has a "尺寸" section of colour-plus-size chips
 * and a "套装内容" section of package-description chips, each laid out in a FlowLayout. setData()
 * rebuilds all children from scratch, and setItemStyle() gives each chip its selected or
 * unselected look and a click handler. A tap only forwards the item to the callback from
 * setOnProductChanged(), and chips restyle only when setData() is called again with updated
 * selection flags.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.AddToShoppingCartDialogModel;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.lanrevik.renvara.widgets.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ProductSizeLayout extends LinearLayout {
    /**
     * Every item passed to setData(), in input order.
     */
    private List<AddToShoppingCartDialogModel.ProductInfo> productInfoSizeList;
    /**
     * Only items whose package has a non-empty description; these items also appear in the size
     * list.
     */
    private List<AddToShoppingCartDialogModel.ProductInfo> productInfoPackageList;

    private Callback<AddToShoppingCartDialogModel.ProductInfo> callback;

    public ProductSizeLayout(Context context) {
        super(context);
    }

    public ProductSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductSizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * productlist must be non-null; an empty list leaves this layout with no children. Each call
     * clears the previous views, so the caller calls it again to show a new selection.
     */
    public void setData(List<AddToShoppingCartDialogModel.ProductInfo> productlist) {
        productInfoSizeList = new ArrayList<>();
        productInfoPackageList = new ArrayList<>();
        for (AddToShoppingCartDialogModel.ProductInfo productInfo : productlist) {
            if (null != productInfo.getProductPackage() && !TextUtils.isEmpty(productInfo.getProductPackage().getPackageDesc())) {
                productInfoPackageList.add(productInfo);
            }
            productInfoSizeList.add(productInfo);
        }
        removeAllViews();

        setOrientation(VERTICAL);

        // Shared by every chip in both sections: a 12 dp gap to the right of and above each chip.
        LinearLayout.LayoutParams flowParams = new PercentLinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flowParams.rightMargin = (int) UIUtils.dip2px(getContext(), 12);
        flowParams.topMargin = (int) UIUtils.dip2px(getContext(), 12);

        LinearLayout.LayoutParams layoutParams = new PercentLinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) UIUtils.dip2px(getContext(), 20);

        // The size section needs at least two items, so a single variant shows no size chips; the
        // package section below appears with even one described package.
        if (productInfoSizeList.size() > 1) {
            TextView tvSize = new TextView(getContext());
            tvSize.setText("尺寸");
            tvSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvSize.setTextColor(getResources().getColor(R.color.text_normal_color));
            tvSize.getPaint().setFakeBoldText(true);
            addView(tvSize, layoutParams);

            FlowLayout flowLayoutSize = new FlowLayout(getContext());
            for (AddToShoppingCartDialogModel.ProductInfo productInfo : productInfoSizeList) {
                TextView tvItem = new TextView(getContext());
                // Colour and size are joined with no separator, e.g. "Red" and "XL" give "RedXL".
                tvItem.setText(productInfo.getColor() + productInfo.getSize());
                setItemStyle(productInfo, tvItem);
                flowLayoutSize.addView(tvItem, flowParams);
            }
            addView(flowLayoutSize);
        }

        if (productInfoPackageList.size() >= 1) {
            TextView tvSize = new TextView(getContext());
            tvSize.setText("套装内容");
            tvSize.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tvSize.setTextColor(getResources().getColor(R.color.text_normal_color));
            tvSize.getPaint().setFakeBoldText(true);
            addView(tvSize, layoutParams);

            FlowLayout flowLayoutSize = new FlowLayout(getContext());
            for (AddToShoppingCartDialogModel.ProductInfo productInfo : productInfoPackageList) {
                TextView tvItem = new TextView(getContext());
                tvItem.setText(productInfo.getProductPackage().getPackageDesc());
                setItemStyle(productInfo, tvItem);
                flowLayoutSize.addView(tvItem, flowParams);
            }
            addView(flowLayoutSize);
        }
    }

    /**
     * Styles a chip by the item's current isSelected() flag. Selected chips get accent-red text on
     * a light-red fill with a 1 dp accent-red border, and other chips get normal text on a grey
     * fill. Both kinds have 4 dp corners and 8 dp padding.
     */
    private void setItemStyle(AddToShoppingCartDialogModel.ProductInfo item, TextView tvItem) {
        int padding = (int) UIUtils.dip2px(getContext(), 8);
        tvItem.setPadding(padding, padding, padding, padding);
        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // The listener captures this item, so an item listed in both sections reports the same
        // object from either chip.
        tvItem.setOnClickListener(v -> {
            changeSelectedProduct(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        if (item.isSelected()) {
            tvItem.setTextColor(getResources().getColor(R.color.accent_red));
            ViewBgUtil.setShapeBg(tvItem, Color.parseColor("#FEEBEC"),
                    getResources().getColor(R.color.accent_red),
                    (int) UIUtils.dip2px(getContext(), 1),
                    (int) UIUtils.dip2px(getContext(), 4));
        } else {
            tvItem.setTextColor(getResources().getColor(R.color.text_normal_color));
            ViewBgUtil.setShapeBg(tvItem, Color.parseColor("#F5F6F7"),
                    (int) UIUtils.dip2px(getContext(), 4));
        }
    }

    public void setOnProductChanged(Callback<AddToShoppingCartDialogModel.ProductInfo> changeSizeCallback) {
        this.callback = changeSizeCallback;
    }

    /**
     * With no callback registered, a tap does nothing beyond the tracking call.
     */
    private void changeSelectedProduct(AddToShoppingCartDialogModel.ProductInfo productInfo) {
        if (null != callback) {
            callback.callback(productInfo);
        }
    }
}
