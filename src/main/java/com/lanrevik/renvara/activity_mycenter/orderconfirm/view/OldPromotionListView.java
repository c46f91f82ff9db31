/*
 * Renders a vertical list of gift rows from product groups, one row per group whose gift flag
 * equals 1. setData clears old rows and hides the view for a null or empty list. Otherwise it
 * builds each row through getRowView, which lays out a bold label, the product name, and the group
 * amount with the "件/套" suffix.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.GroupProductInfo;
import com.lanrevik.renvara.utils.UIUtils;

import java.util.List;

/**
 * 赠品列表
 */

public class OldPromotionListView extends LinearLayout {
    public OldPromotionListView(Context context) {
        super(context);
    }

    public OldPromotionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldPromotionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置数据
     * @param giftProductInfoList
     */
    public void setData(List<GroupProductInfo> giftProductInfoList) {
        removeAllViews();
        // A list with entries but none flagged as gifts passes this check, so the view stays
        // visible with no rows.
        if(giftProductInfoList == null || giftProductInfoList.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setOrientation(LinearLayout.VERTICAL);
            for(int i=0;i<giftProductInfoList.size();i++) {
                // Only a gift flag of exactly 1 makes a row; any other value, such as 0 or 2,
                // skips the group.
                GroupProductInfo groupProductInfo = giftProductInfoList.get(i);
                //不是赠品的话直接跳出
                if(groupProductInfo.getIsGift() != 1) continue;

                LinearLayout promotionLayout = getRowView(groupProductInfo);
                addView(promotionLayout);
            }

        }
    }

    /**
     * Returns a new horizontal row on each call without adding it anywhere, so the caller has to
     * attach it.
     */
    public LinearLayout getRowView(GroupProductInfo groupProductInfo) {
        LinearLayout promotionLayout = new LinearLayout(getContext());
        promotionLayout.setOrientation(LinearLayout.HORIZONTAL);

        //商品赠品
        TextView giftTextview = new TextView(getContext());
        giftTextview.setText("赠品");
        giftTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        giftTextview.setTextColor(getResources().getColor(R.color.text_normal_color));
        giftTextview.getPaint().setFakeBoldText(true);
        promotionLayout.addView(giftTextview);

        //商品名称
        TextView productNameTV = new TextView(getContext());
        productNameTV.setText(groupProductInfo.getProductName());
        productNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        productNameTV.setTextColor(getResources().getColor(R.color.text_normal_color));
        productNameTV.setSingleLine(true);
        productNameTV.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 on a zero-width name lets it fill the space between the label and the amount.
        // The single-line end ellipsis cuts long names instead of wrapping them, and the 4dp side
        // margins separate the name from both neighbours.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        int margin = (int) UIUtils.dip2px(getContext(),4);
        layoutParams.setMargins(margin,0,margin,0);
        promotionLayout.addView(productNameTV,layoutParams);

        //展示活动显示
        TextView promotionTV = new TextView(getContext());
        promotionTV.setText(groupProductInfo.getGroupAmount() + "件/套");
        promotionTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        promotionLayout.addView(promotionTV);

        return promotionLayout;
    }
}
