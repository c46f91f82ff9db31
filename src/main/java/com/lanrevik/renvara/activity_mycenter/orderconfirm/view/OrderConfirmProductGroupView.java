/*
 * Shows a product group as one horizontal strip: up to four 56dp thumbnails, each with an
 * out-of-stock overlay when needed, then a weighted spacer and a right-aligned total count with an
 * arrow. setData rebuilds the strip each time the list is non-empty; a null or empty list only
 * hides the view.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderProductInfo;
import com.lanrevik.renvara.utils.UIUtils;

import java.util.List;

/**
 * 展示商品分组的view
 */

public class OrderConfirmProductGroupView  extends LinearLayout {


    public OrderConfirmProductGroupView(Context context) {
        this(context,null);
    }

    public OrderConfirmProductGroupView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public OrderConfirmProductGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置数据
     * @param productInfoList
     */
    public void setData(List<OrderProductInfo> productInfoList) {
        // This branch hides the view but leaves earlier children in place, because removeAllViews
        // runs only in the else branch.
        if(productInfoList == null || productInfoList.size() == 0){
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            //移除所有的
            removeAllViews();
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            // dip2px converts 56dp to pixels for the current screen density. The same size is used
            // for the cell, the image and the overlay width, so they line up.
            int iconSize = (int) UIUtils.dip2px(getContext(),56);

            //一行最多4个
            for(int i=0;i<4 && i<productInfoList.size();i++) {
                // The loop stops at whichever bound comes first. A list of 6 draws thumbnails for
                // indexes 0 to 3, while the count text still reads 6.
                OrderProductInfo productInfo = productInfoList.get(i);
                RelativeLayout productLayout = new RelativeLayout(getContext());

                LayoutParams layoutParams = new LayoutParams(iconSize,iconSize);
                layoutParams.rightMargin = (int) UIUtils.dip2px(getContext(),8);

                ImageView productImageView = new ImageView(getContext());
                RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(iconSize,iconSize);
                // Products with an empty image string get the bundled default icon instead of
                // going through the image loader.
                if(!TextUtils.isEmpty(productInfo.getImages())) {
                    ImageLoadManager.Companion.getInstance().loadImage(getContext(), productInfo.getImages(), productImageView);
                } else {
                    productImageView.setImageResource(R.drawable.moren_icon);
                }
                productLayout.addView(productImageView,layoutParams1);

                //库存不足
                if(!productInfo.isInventoryMeet()){
                    // The overlay is added after the image, so it draws on top of it across the
                    // bottom of the cell.
                    TextView stockTextView = new TextView(getContext());

                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(iconSize, LayoutParams.WRAP_CONTENT);
                    // -1 is RelativeLayout.TRUE, which turns the bottom alignment rule on.
                    layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    stockTextView.setText("库存不足");
                    stockTextView.setGravity(Gravity.CENTER);
                    stockTextView.setTextColor(getResources().getColor(R.color.white));
                    stockTextView.setBackgroundColor(getResources().getColor(R.color.limit_buy));
                    stockTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                    productLayout.addView(stockTextView, layoutParams2);
                }
                addView(productLayout,layoutParams);
            }

            //增加占位的View
            View placeHolderView = new View(getContext());
            // The spacer absorbs leftover width, so the count text sits at the right end whatever
            // the number of thumbnails.
            LayoutParams placeLayoutParam = new LayoutParams(0,LayoutParams.WRAP_CONTENT);
            placeLayoutParam.weight = 1;
            addView(placeHolderView,placeLayoutParam);

            TextView tipTextview = new TextView(getContext());
            // The count comes from the full list size, not from the at most four thumbnails drawn.
            // Html.fromHtml colours just the number darker than the grey rest of the text.
            Spanned msgSpanned = Html.fromHtml("共<font color='#333333'>" + productInfoList.size() + "</font>件");
            tipTextview.setText(msgSpanned);
            tipTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            tipTextview.setTextColor(Color.parseColor("#999999"));
            Drawable tipDrawable = getResources().getDrawable(R.drawable.right_arrow_2);
            tipTextview.setCompoundDrawablesWithIntrinsicBounds(null,null,tipDrawable,null);
            tipTextview.setCompoundDrawablePadding(6);
            addView(tipTextview);
        }
    }
}
