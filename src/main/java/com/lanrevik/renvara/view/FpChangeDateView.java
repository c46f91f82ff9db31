/*
 * Wraps the layout layout_fp_change_date in a LinearLayout: each constructor inflates it into this
 * view and keeps its tv_text child, and setText then writes straight into that child.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.R;

public class FpChangeDateView extends LinearLayout {
    private TextView tv_text;
    public FpChangeDateView(Context context) {
        super(context);
        initView(context);
    }

    public FpChangeDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FpChangeDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this as root attaches the layout's views here and returns this view itself,
     * so a second call would add another copy of the layout.
     */
    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_fp_change_date, this);
        tv_text = (TextView) view.findViewById(R.id.tv_text);
    }
    public void setText(String text) {
        tv_text.setText(text);
    }
}
