/*
 * Shows a product name and hides itself when the name is null or empty. When asked, it puts an
 * icon in front of the name by covering a two-character label at the start of the text with a
 * centred image span.
 */
package com.lanrevik.renvara.view.product;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.view.CenterAlignImageSpan;

/**
 * 商品名称文本控件，自营商品在名称前显示自营图标
 */

public class ProductNameTextView extends AppCompatTextView {


    public ProductNameTextView(Context context) {
        super(context);
    }

    public ProductNameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductNameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(String content, boolean isImage) {
        if (TextUtils.isEmpty(content)) {
            // GONE rather than INVISIBLE, so an empty name also gives up its layout space.
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // Adds 4 dp of extra space between lines and keeps the line-height multiplier at 1.
        setLineSpacing((int) UIUtils.dip2px(getContext(), 4), 1.0F);
        if (isImage) {
            CenterAlignImageSpan imageSpan = null;
            Drawable drawable = getContext().getDrawable(R.drawable.icon_self_store);

            // An image span draws the drawable inside its bounds, so the bounds must be set; the
            // minimum width and height give the drawable's natural size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            //图标替换开头的"自营"两个字
            imageSpan = new CenterAlignImageSpan(drawable);
            // The space after the label stays as plain text and keeps a gap between the icon and
            // the name.
            SpannableString spannableString = new SpannableString("自营 " + content);
            spannableString.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(spannableString);
        } else {
            setText(content);
        }
    }
}
