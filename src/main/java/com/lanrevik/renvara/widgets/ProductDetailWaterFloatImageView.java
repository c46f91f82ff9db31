/*
 * Shows an image with a text watermark overlaid on it, inflated from
 * item_product_detail_water_float. Callers load the picture through getImageView and control the
 * watermark with setShowFloat. Only the one-argument constructor inflates the layout and binds
 * both child views, so the XML constructors leave them null.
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
 * @Description: 商品详情图片加水印layout
 */

public class ProductDetailWaterFloatImageView extends FrameLayout{

    private Context context;
    private ImageView imageView;
    private TextView floatView;

    public ProductDetailWaterFloatImageView(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_product_detail_water_float, this);
        imageView = (ImageView) view.findViewById(R.id.image);
        floatView = (TextView) view.findViewById(R.id.water_float);
    }
    public ProductDetailWaterFloatImageView(Context context,AttributeSet attrs){
        super(context,attrs);
    }
    public ProductDetailWaterFloatImageView(Context context,AttributeSet attrs,int defStyle){
        super(context,attrs,defStyle);

    }
    public ImageView getImageView() {
        return imageView;
    }

    private void setFloatVisibility(int status) {
        floatView.setVisibility(status);
    }

    public void setShowFloat(boolean isShow) {
        if (isShow) {
            setFloatVisibility(VISIBLE);
        } else {
            setFloatVisibility(GONE);
        }
    }

    /**
     * @Description 设置水印是否显示
     */
    public void setShowFloat(boolean isShow,String waterMark) {

        // An empty value or the literal text "null" hides the watermark even when isShow is true,
        // and the old text stays in place. For example, (true, "null") gives GONE without calling
        // setText.
        if(TextUtils.isEmpty(waterMark) || "null".equals(waterMark))
        {
            setFloatVisibility(GONE);
            return;
        }

        floatView.setText(waterMark);

        if (isShow) {
            setFloatVisibility(VISIBLE);
        } else {
            setFloatVisibility(GONE);
        }
    }

}
