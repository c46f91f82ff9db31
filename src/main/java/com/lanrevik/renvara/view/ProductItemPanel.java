/*
 * Renders a list of purchased-product entries as a vertical stack of rows built in code, each
 * entry giving a name line above a price-and-quantity line. setData is the only entry point: it
 * clears earlier rows, hides the panel for a null or empty list and otherwise rebuilds every row
 * from scratch, so calling it again replaces rather than appends.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.model.paymentafterarrival.ProductItem;
import com.lanrevik.renvara.utils.UIUtils;

import java.util.List;

public class ProductItemPanel extends LinearLayout {

    public ProductItemPanel(Context context) {
        this(context, null);
    }

    public ProductItemPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductItemPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each entry adds exactly two children, a title and a horizontal row, so n items leave 2n
     * children; three items give six views.
     */
    public void setData(List<ProductItem> productItemList) {
        // Clearing runs before the empty check, so stale rows from an earlier call are dropped
        // even when the panel is about to be hidden.
        removeAllViews();
        if (productItemList == null || productItemList.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setOrientation(VERTICAL);
            TextView tvTitle;
            Context context = getContext();
            for (ProductItem productItem : productItemList) {
                tvTitle = new TextView(context);
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tvTitle.setTextColor(Color.parseColor("#333333"));
                tvTitle.setText(productItem.getProductName());
                // The name spans the full width.
                LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // dip2px turns the 8dp gap into pixels for the screen density, and the int cast
                // truncates any fraction.
                paramsTitle.bottomMargin = (int)UIUtils.dip2px(context, 8);
                addView(tvTitle, paramsTitle);

                LinearLayout containerHor = new LinearLayout(context);
                containerHor.setOrientation(HORIZONTAL);

                TextView tvPrice = new TextView(context);
                tvPrice.setTextColor(Color.parseColor("#F95355"));
                tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tvPrice.setText("￥ " + UIUtils.formatCashNumber(productItem.getPrice()));
                containerHor.addView(tvPrice);

                TextView tvNum = new TextView(context);
                tvNum.setTextColor(Color.parseColor("#333333"));
                tvNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tvNum.setText("x " + productItem.getProductNum());
                // Width 0 with weight 1 makes the quantity take all the space the price leaves
                // over, and right gravity then pins its text, such as "x 3", to the row's right
                // edge.
                LinearLayout.LayoutParams paramsNum = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsNum.weight = 1;
                tvNum.setGravity(Gravity.RIGHT);
                containerHor.addView(tvNum, paramsNum);

                LinearLayout.LayoutParams paramsContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsContainer.bottomMargin = (int)UIUtils.dip2px(context, 8);
                addView(containerHor, paramsContainer);
            }

            // Asks for a fresh measure and redraw now that the children have changed.
            requestLayout();
            invalidate();
        }
    }
}
