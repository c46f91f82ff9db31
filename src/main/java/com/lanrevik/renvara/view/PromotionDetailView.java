/*
 * Renders a full promotions sheet: a header with a centred "优惠" title and a close icon, a thin
 * divider, and a scrolling column of promotion rows. setData() stores the list and calls init(),
 * which discards all children and rebuilds them. The scrolling part comes from getScrollView(),
 * which wraps getListView(), which builds one getRowView() per item. The close icon calls the
 * callback from setCloseBtnClick() with a null argument, leaving the caller to hide the sheet.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.ProductDetailBean;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.LabelIconMapUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import java.util.List;

public class PromotionDetailView extends LinearLayout {

    /**
     * Read by getListView() on each rebuild; it must be non-null before init() runs, whether
     * init() is called directly or through setData().
     */
    private List<ProductDetailBean.NewPromotionItem> promotionItems;

    private Callback callback;

    public PromotionDetailView(Context context) {
        this(context, null);
    }

    public PromotionDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PromotionDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCloseBtnClick(Callback callback) {
        this.callback = callback;
    }

    public void setData(List<ProductDetailBean.NewPromotionItem> promotionItems) {
        this.promotionItems = promotionItems;
        init();
    }

    public void init() {
        // Clears the previous header and rows so that repeated setData() calls don't stack
        // content.
        removeAllViews();
        int radius = (int) UIUtils.dip2px(getContext(), 4);
        // rounded top corners only
        float[] radii = new float[]{radius, radius, radius, radius,
                0, 0, 0, 0};
        ViewBgUtil.setShapeBg(this, getResources().getColor(R.color.white), radii);
        // 16 dp, used below only as the divider's bottom margin and not as side padding.
        int leftRight = (int) UIUtils.dip2px(getContext(), 16);
        setOrientation(VERTICAL);
        RelativeLayout rowView = new RelativeLayout(getContext());
        TextView tvTitle = new TextView(getContext());
        tvTitle.setText("优惠");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.getPaint().setFakeBoldText(true);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rowView.addView(tvTitle, titleParams);
        ImageView ivClose = new ImageView(getContext());
        ivClose.setImageResource(R.drawable.x_cancel_gray);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.rightMargin = (int) UIUtils.dip2px(getContext(), 12);
        ivClose.setOnClickListener(v -> {
            // The argument is always null, so the callback works only as a signal.
            if (callback != null) callback.callback(null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rowView.addView(ivClose, closeParams);
        int verticalPadding = (int) UIUtils.dip2px(getContext(), 13);
        rowView.setPadding(0, verticalPadding, 0, verticalPadding);
        addView(rowView);
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#ebebeb"));
        // The height of 1 is in pixels, so the divider stays one pixel thick at every screen
        // density.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineParams.bottomMargin = leftRight;
        addView(line, lineParams);
        addView(getScrollView());
    }

    /**
     * Wraps the rows in a ScrollView with its scrollbar hidden, so a long list scrolls within the
     * height the sheet is given.
     */
    public ScrollView getScrollView() {
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(getListView());
        return scrollView;
    }

    public LinearLayout getListView() {
        LinearLayout listView = new LinearLayout(getContext());
        listView.setOrientation(VERTICAL);
        int leftRight = (int) UIUtils.dip2px(getContext(), 12);
        listView.setPadding(leftRight, 0, leftRight, 0);
        for (int i = 0; i < promotionItems.size(); i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            // Rows are separated by 8 dp, and the last row gets 16 dp instead, leaving space at
            // the end of the scroll content; e.g. three items get 8, 8 and 16 dp.
            if (i != promotionItems.size() - 1){
                layoutParams.bottomMargin = (int) UIUtils.dip2px(getContext(), 8);
            }else {
                layoutParams.bottomMargin = (int) UIUtils.dip2px(getContext(), 16);
            }
            listView.addView(getRowView(promotionItems.get(i)), layoutParams);
        }
        return listView;
    }

    public LinearLayout getRowView(ProductDetailBean.NewPromotionItem promotionItem) {
        LinearLayout rowView = new LinearLayout(getContext());
        rowView.setOrientation(HORIZONTAL);
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParam.topMargin = (int) UIUtils.dip2px(getContext(), 1);
        // Rows whose description is exactly "isGroup" have their icon pushed 2 dp down instead of
        // 1 dp.
        if ("isGroup".equals(promotionItem.getDesc())) {
            iconParam.topMargin = (int) UIUtils.dip2px(getContext(), 2);
        }
        ImageView ivIcon = new ImageView(getContext());
        // The icon resource is looked up by LabelIconMapUtil from the item's icon value, not from
        // its description.
        ivIcon.setImageResource(LabelIconMapUtil.getIconByDesc(promotionItem.getIcon()));
        rowView.addView(ivIcon, iconParam);
        TextView tvContent = new TextView(getContext());
        tvContent.setTextColor(getResources().getColor(R.color.text_normal_color));
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvContent.setIncludeFontPadding(false);
        // A description that is empty or the literal string "null" is dropped; otherwise it
        // follows the activity name after a space, e.g. "Sale" and "over 100" give "Sale over
        // 100". Unlike the compact row, this text may wrap onto several lines.
        if (!TextUtils.isEmpty(promotionItem.getDesc()) && !"null".equals(promotionItem.getDesc())) {
            tvContent.setText(promotionItem.getActivityName() + " " + promotionItem.getDesc());
        } else {
            tvContent.setText(promotionItem.getActivityName());
        }
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.leftMargin = (int) UIUtils.dip2px(getContext(), 8);
        rowView.addView(tvContent, contentParams);
        return rowView;
    }
}
