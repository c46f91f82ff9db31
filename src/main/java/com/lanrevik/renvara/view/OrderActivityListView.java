/*
 * Builds one row per discount promotion under a vertical layout. Each row has the activity name,
 * which takes the free width on a single line cut with an ellipsis at the end, and the amount in
 * red after "-¥", formatted by MassageUtils.intToFloat. Each setData call removes all earlier rows
 * before building new ones.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.DiscountPromotionBean;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.UIUtils;

import java.util.List;

public class OrderActivityListView extends LinearLayout {

    public OrderActivityListView(Context context) {
        super(context);
    }

    public OrderActivityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderActivityListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<DiscountPromotionBean> data) {
        removeAllViews();
        // A null list hides the view. An empty list leaves it visible with no rows.
        if (null == data) {
            setVisibility(View.GONE);
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        setOrientation(VERTICAL);
        int marginEdit = (int) UIUtils.dip2px(getContext(), 8);
        int marginEditTop = (int) UIUtils.dip2px(getContext(), 5);
        for (DiscountPromotionBean record : data) {
            LinearLayout layout = new LinearLayout(this.getContext());
            layout.setOrientation(HORIZONTAL);
            TextView editName = new TextView(this.getContext());
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nameParams.rightMargin = marginEdit;
            nameParams.topMargin = marginEdit;
            // A zero width with weight 1 gives the name all the width the price does not use. The
            // price keeps its natural width at the right, and a long name is cut instead of
            // pushing it out.
            nameParams.width = 0;
            nameParams.weight = 1;
            editName.setTextColor(getResources().getColor(R.color.text_normal_color));
            editName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            editName.setText(record.getActivityName());
            editName.setLines(1);
            editName.setEllipsize(TextUtils.TruncateAt.END);
            layout.addView(editName, nameParams);

            TextView editPrice = new TextView(this.getContext());
            LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The price gets a 5dp right margin and the same 8dp top margin as the name, so both
            // texts line up vertically.
            priceParams.rightMargin = marginEditTop;
            priceParams.topMargin = marginEdit;
            editPrice.setTextColor(Color.parseColor("#F03744"));
            editPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            // The amount goes through MassageUtils.intToFloat before it is shown.
            editPrice.setText("-¥" + MassageUtils.intToFloat(record.getDiscountAmount()));
            layout.addView(editPrice, priceParams);
            addView(layout);
        }
    }
}
