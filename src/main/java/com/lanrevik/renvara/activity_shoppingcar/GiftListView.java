/*
 * Renders a vertical list of gift rows for a cart item and hides itself when there are none.
 * setData clears and rebuilds the rows from the list, and getRowView builds one horizontal row per
 * gift: a bold "赠品" tag, the product name and a count.
 */
package com.lanrevik.renvara.activity_shoppingcar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.shoppingcart.GiftProductInfo;
import com.lanrevik.renvara.utils.UIUtils;

import java.util.List;

public class GiftListView extends LinearLayout {
    public GiftListView(Context context) {
        super(context);
    }

    public GiftListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Old rows are removed first, so repeated calls on a reused view don't pile up rows; a null or
     * empty list leaves the view GONE.
     */
    public void setData(List<GiftProductInfo> giftProductInfoList) {
        removeAllViews();
        if (giftProductInfoList == null || giftProductInfoList.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < giftProductInfoList.size(); i++) {
                addView(getRowView(giftProductInfoList.get(i)));
            }
        }
    }

    /**
     * The name gets width 0 and weight 1, so it fills the space between tag and count and is cut
     * with an ellipsis at the end when too long. A 4dp margin, converted to pixels, separates it
     * from both neighbours.
     */
    public LinearLayout getRowView(GiftProductInfo giftProductInfo) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(HORIZONTAL);
        TextView tag = new TextView(getContext());
        tag.setText("赠品");
        tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tag.setTextColor(getResources().getColor(R.color.text_normal_color));
        tag.getPaint().setFakeBoldText(true);
        linearLayout.addView(tag);
        TextView name = new TextView(getContext());
        name.setText(giftProductInfo.getProductName());
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        name.setTextColor(getResources().getColor(R.color.text_normal_color));
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        int margin = (int) UIUtils.dip2px(getContext(), 4);
        layoutParams.setMargins(margin, 0, margin, 0);
        linearLayout.addView(name, layoutParams);
        TextView count = new TextView(getContext());
        // A group amount of 2 shows "2件/套".
        count.setText(giftProductInfo.getGroupAmount() + "件/套");
        count.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        linearLayout.addView(count);
        return linearLayout;
    }
}
