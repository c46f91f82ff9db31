/*
 * Shows an empty-state placeholder: a picture followed by two grey lines of text, all centred
 * horizontally in a vertical column. The constructors only set up the LinearLayout. Every child is
 * created in setContent, so nothing is shown until it is called.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;

public class NoDataView extends LinearLayout {
    /**
     * The shorter constructors chain to the three-argument one with null attributes and a default
     * style of 0.
     */
    public NoDataView(Context context) {
        this(context, null);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Orientation and gravity are set here rather than in the constructors, so they apply once
     * content is added.
     */
    public void setContent(String firstLine, String secondLine) {
        Context context = getContext();
        this.setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        //add image
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.no_data_place_holder);
        LinearLayout.LayoutParams imageViewLayoutParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 142dip top margin pushes the picture well down from the top. The text lines then
        // follow 12dip and 2dip below it.
        imageViewLayoutParams.topMargin = MassageUtils.dip2px(142);
        addView(imageView, imageViewLayoutParams);

        //add first line text
        TextView firstLineTextView = new TextView(context);
        firstLineTextView.setTextColor(Color.parseColor("#999999"));
        // COMPLEX_UNIT_DIP sizes the text by screen density only, so the user's font-scale setting
        // does not enlarge it.
        firstLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        firstLineTextView.setText(firstLine);

        LinearLayout.LayoutParams firstLineTextLayoutParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Because the width is wrap_content, the 20dip side margins stop long wrapped text from
        // reaching the edges.
        firstLineTextLayoutParams.leftMargin = MassageUtils.dip2px(20);
        firstLineTextLayoutParams.rightMargin = MassageUtils.dip2px(20);
        firstLineTextLayoutParams.topMargin = MassageUtils.dip2px(12);
        addView(firstLineTextView, firstLineTextLayoutParams);

        //add second line text
        TextView secondLineTextView = new TextView(context);
        secondLineTextView.setTextColor(Color.parseColor("#999999"));
        secondLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        secondLineTextView.setText(secondLine);

        LinearLayout.LayoutParams secondLineTextLayoutParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        secondLineTextLayoutParams.leftMargin = MassageUtils.dip2px(20);
        secondLineTextLayoutParams.rightMargin = MassageUtils.dip2px(20);
        secondLineTextLayoutParams.topMargin = MassageUtils.dip2px(2);
        addView(secondLineTextView, secondLineTextLayoutParams);
    }
}
