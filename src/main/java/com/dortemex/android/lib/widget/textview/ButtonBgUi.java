/*
 * Text view set up as a button: centered and clickable. Only when no background came from
 * attributes does it get a solid rounded background and white text.
 */
package com.dortemex.android.lib.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 按钮样式的文本：居中、可点击，未设背景时使用圆角纯色背景
 */
public class ButtonBgUi extends AppCompatTextView {

    public ButtonBgUi(Context context) {
        this(context, null);
    }

    public ButtonBgUi(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ButtonBgUi(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        setClickable(true);
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#345DDE"));
            // The radius is 4dp in pixels, so a density-3 screen gives 4 * 3 = 12px.
            background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
            setBackground(background);
            // White text goes only with the default background, so a custom background keeps the
            // styled text color.
            setTextColor(Color.WHITE);
        }
    }
}
