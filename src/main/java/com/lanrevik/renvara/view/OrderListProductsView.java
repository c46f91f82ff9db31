/*
 * Builds a horizontal strip of up to four product thumbnails, then a stretchable spacer, then a
 * "更多" label with a right arrow. setData rebuilds every child on each call and hides the strip
 * when the list is null or empty. Images load through the shared image loader, with one
 * placeholder shown both while loading and on error. Tapping the label calls the registered
 * callback, which is read at tap time, so setOnClickMoreListener may be called before or after
 * setData.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valralio.imageloader.ImageLoadManager;
import com.valralio.imageloader.ImageLoadOption;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.paymentafterarrival.ProductItem;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.SingleOnClickListener;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.view.alpha.AlphaLinearLayout;

import java.util.List;

/**
 * 商品排列View
 */

public class OrderListProductsView extends AlphaLinearLayout {


    public OrderListProductsView(Context context) {
        this(context, null);
    }

    public OrderListProductsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Orientation and gravity are set in setData, not here.
     */
    public OrderListProductsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<ProductItem> productItemList) {
        // Clearing first keeps repeated calls from stacking views: two calls with three items
        // leave three thumbnails, not six.
        removeAllViews();
        // When hidden, the spacer and label are still added below, so the view is ready when later
        // shown.
        if (productItemList == null || productItemList.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Show at most four product images
        for (int i = 0; productItemList != null && i < productItemList.size() && i < 4; i++) {
            ProductItem productItem = productItemList.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each thumbnail is a 56dp square converted to pixels, so each slot is 60dp wide
            // including its 4dp right margin.
            LinearLayout.LayoutParams linearLayoutParams = new LayoutParams((int) UIUtils.dip2px(getContext(), 56), (int) UIUtils.dip2px(getContext(), 56));

            linearLayoutParams.rightMargin = (int) UIUtils.dip2px(getContext(), 4);
            addView(imageView, linearLayoutParams);
            ImageLoadOption.Builder builder = new ImageLoadOption.Builder(imageView);
            builder.placeHolder(R.drawable.image_place_holder_2).
                    errorHolder(R.drawable.image_place_holder_2).
                    url(productItem.getProductUrl());
            // Loading is asynchronous; the ImageView is already attached, so the placeholder shows
            // first.
            ImageLoadManager.Companion.getInstance().loadImage(getContext(), builder.build());
        }

        View view = new View(getContext());
        // Zero width with weight 1 makes the spacer take all leftover width, pushing the label to
        // the right edge.
        LinearLayout.LayoutParams linearLayoutParams = new LayoutParams(0, 1);
        linearLayoutParams.weight = 1;
        addView(view, linearLayoutParams);

        final TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.hottext));
        textView.setText("更多");
        int padding = (int) UIUtils.dip2px(getContext(), 5);
        // Right padding is zero so the arrow drawable sits flush with the edge.
        textView.setPadding(padding, padding, 0, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.right_arrow_3), null);
        textView.setGravity(Gravity.RIGHT);
        addView(textView);

        textView.setOnClickListener(new SingleOnClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (clickMoreListener != null) {
                    // The callback gets null because the tap carries no data; with no listener
                    // set, the tap does nothing.
                    clickMoreListener.callback(null);
                }
            }
        });

    }

    private Callback clickMoreListener;

    public void setOnClickMoreListener(Callback callback) {
        this.clickMoreListener = callback;
    }
}
