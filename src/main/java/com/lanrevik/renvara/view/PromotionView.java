/*
 * Shows a compact promotions row: a grey "优惠" label, a weighted column of single-line promotion
 * rows, and a "more" icon on the right. setData() hides the view for a null or empty list.
 * Otherwise it rebuilds all children, building the column through getListView() and getRowView().
 * Tapping the icon calls the callback from setShowMoreClickListener() with a null argument.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.ProductDetailBean;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.LabelIconMapUtil;
import com.lanrevik.renvara.utils.UIUtils;

import java.util.List;

public class PromotionView extends LinearLayout {

    private Callback callback;

    public PromotionView(Context context) {
        this(context, null);
    }

    public PromotionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowMoreClickListener(Callback callback){
        this.callback = callback;
    }

    public void setData(List<ProductDetailBean.NewPromotionItem> promotionItems){
        // The empty case only hides the view; existing children stay in place until the next
        // non-empty call rebuilds them.
        if (promotionItems == null || promotionItems.size() == 0){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        removeAllViews();

        int leftRight = (int) UIUtils.dip2px(getContext(), 12);
        int topBottom = (int) UIUtils.dip2px(getContext(), 16);

        setPadding(leftRight,topBottom,leftRight,topBottom);
        setOrientation(HORIZONTAL);

        TextView tvTitle = new TextView(getContext());
        tvTitle.setText("优惠");
        tvTitle.setIncludeFontPadding(false);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        tvTitle.setTextColor(Color.parseColor("#999999"));



        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        titleParams.rightMargin = leftRight;

        addView(tvTitle,titleParams);

        // Width 0 with weight 1 lets the column take all the space left after the label and the
        // icon, and the 36 dp right margin keeps its text clear of the icon.
        LinearLayout.LayoutParams scrollViewParams = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT);
        scrollViewParams.weight = 1;
        scrollViewParams.rightMargin = (int) UIUtils.dip2px(getContext(), 36);
        addView(getListView(promotionItems),scrollViewParams);

        ImageView ivMore = new ImageView(getContext());
        ivMore.setImageResource(R.drawable.icon_more);
        // The argument is always null; the caller decides what the "more" tap opens.
        ivMore.setOnClickListener(v -> {
            if (callback != null) callback.callback(null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        addView(ivMore);
    }

    public LinearLayout getListView(List<ProductDetailBean.NewPromotionItem> promotionItems) {
        LinearLayout listView = new LinearLayout(getContext());
        listView.setOrientation(VERTICAL);
        for (int i = 0; i < promotionItems.size(); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            // Rows are spaced 8 dp apart with no margin after the last one, so the column ends
            // flush against the view's own 16 dp bottom padding.
            if (i != promotionItems.size() - 1){
                layoutParams.bottomMargin = (int) UIUtils.dip2px(getContext(), 8);
            }else {
                layoutParams.bottomMargin = 0;
            }
            listView.addView(getRowView(promotionItems.get(i)), layoutParams);
        }
        return listView;
    }

    public LinearLayout getRowView(ProductDetailBean.NewPromotionItem promotionItem) {
        LinearLayout rowView = new LinearLayout(getContext());
        rowView.setOrientation(HORIZONTAL);
        // Centres the icon vertically against the text, instead of offsetting it with a top margin
        // as the detail sheet does.
        rowView.setGravity(Gravity.CENTER_VERTICAL);
        ImageView ivIcon = new ImageView(getContext());
        ivIcon.setImageResource(LabelIconMapUtil.getIconByDesc(promotionItem.getIcon()));
        rowView.addView(ivIcon);
        TextView tvContent = new TextView(getContext());
        tvContent.setTextColor(getResources().getColor(R.color.text_normal_color));
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Each row stays one line and is ellipsized at the end, so long promotion text never makes
        // this row taller.
        tvContent.setSingleLine(true);
        // A description that is empty or the literal "null" is omitted; otherwise it is appended
        // to the activity name after a space.
        if (!TextUtils.isEmpty(promotionItem.getDesc()) && !"null".equals(promotionItem.getDesc())) {
            tvContent.setText(promotionItem.getActivityName() + " " + promotionItem.getDesc());
        } else {
            tvContent.setText(promotionItem.getActivityName());
        }
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        tvContent.setIncludeFontPadding(false);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.leftMargin = (int) UIUtils.dip2px(getContext(), 8);
        rowView.addView(tvContent, contentParams);
        return rowView;
    }



}
