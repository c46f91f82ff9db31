/*
 * Shows the same image-plus-watermark overlay as the detail variant, but inflated from
 * item_product_list_water_float. All three constructors chain to the last one, so the child views
 * are bound even when the view is built from XML.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevik.renvara.R;

/**
 * @Description: 商品列表图片+水印 View
 */

public class ProductListWaterFloatImageView extends FrameLayout {

    private Context context;
    private ImageView imageView;
    private TextView floatView;

    public ProductListWaterFloatImageView(Context context){
        this(context,null);
    }

    public ProductListWaterFloatImageView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public ProductListWaterFloatImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_list_water_float, this);
        imageView = (ImageView) view.findViewById(R.id.image);
        floatView = (TextView) view.findViewById(R.id.water_float);
    }

    public ImageView getImageView() {
        return imageView;
    }

    private void setFloatVisibility(int status) {
        floatView.setVisibility(status);
    }

    /**
     * Toggles visibility without touching the text, so it shows whatever watermark was set last,
     * possibly none.
     */
    public void setFloatShow(boolean isFloatShow) {
        if (isFloatShow) {
            floatView.setVisibility(VISIBLE);
        } else {
            floatView.setVisibility(GONE);
        }
    }

    /**
     * @Description 设置水印是否显示
     */
    public void setFloatShow(boolean isFloatShow,String wateMark) {
        // Empty or literal "null" watermarks hide the view before setText runs. A later
        // setFloatShow(true) therefore reveals the previous text, and (true, "") still leaves it
        // GONE.
        if(TextUtils.isEmpty(wateMark) || "null".equals(wateMark))
        {
            setFloatVisibility(GONE);
            return;
        }

        floatView.setText(wateMark);

        if (isFloatShow) {
            setFloatVisibility(VISIBLE);
        } else {
            setFloatVisibility(GONE);
        }
    }
}
