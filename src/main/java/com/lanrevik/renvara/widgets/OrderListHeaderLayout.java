/*
 * Shows a horizontal row of numbered order tabs with one tab highlighted at a time. setCount
 * creates the tabs, tags each with its zero-based index and styles the first one as selected. A
 * single shared click listener reads the index tag, reports it to the Callback, and then restyles
 * every child so that only the clicked tab looks selected. This assumes the tag index equals the
 * child position, which holds when setCount is the only code that adds children.
 */
package com.lanrevik.renvara.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.Callback;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

public class OrderListHeaderLayout extends LinearLayout {
    private Callback onOrderClickListener;

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was stored as an Integer in setCount, and the cast unboxes it.
            int index = (int) v.getTag();
            // The callback runs before the tabs are restyled.
            if (OrderListHeaderLayout.this.onOrderClickListener != null)
                OrderListHeaderLayout.this.onOrderClickListener.callback(index);
            int childCount = getChildCount();
            // Every child is restyled on each click. For example, with 3 tabs, clicking index 2
            // unselects children 0 and 1 and selects child 2.
            for (int i = 0; i < childCount; i++) {
                if (i == index)
                    setSelected(getChildAt(i));
                else setUnselected(getChildAt(i));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    public OrderListHeaderLayout(Context context) {
        this(context, null);
    }

    public OrderListHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderListHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnOrderClickListener(Callback onClickListener) {
        onOrderClickListener = onClickListener;
    }

    /**
     * Each tab is 64x28dip. The first tab is inset 16dip from the left and the later tabs are
     * spaced 12dip apart. Labels use a fixed prefix followed by a 1-based number.
     */
    public void setCount(int count) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white_text_color));
        int leftMargin = MassageUtils.dip2px(16);
        for (int i = 0; i < count; i++) {
            final TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setText("订单" + (i + 1));
            textView.setTag(i);
            textView.setOnClickListener(onClickListener);
            LayoutParams layoutParams = new LayoutParams(MassageUtils.dip2px(64), MassageUtils.dip2px(28));

            // The first tab is given the same arguments as setSelected, so it starts highlighted
            // without the callback being fired.
            if (i == 0) {
                layoutParams.leftMargin = leftMargin;
                ViewBgUtil.setShapeBg(textView,
                        Color.parseColor("#FFEBEC"),
                        Color.parseColor("#F03744"),
                        MassageUtils.dip2px(1),
                        MassageUtils.dip2px(4));
            } else {
                layoutParams.leftMargin = MassageUtils.dip2px(12);
                ViewBgUtil.setShapeBg(textView, Color.parseColor("#f7f7f7"), MassageUtils.dip2px(4));
            }

            addView(textView, layoutParams);
        }
        invalidate();
    }

    /**
     * This must keep the same style arguments as the first tab in setCount, or the initial
     * highlight will look different from one set by a click.
     */
    public void setSelected(View child) {
        ViewBgUtil.setShapeBg(child,
                Color.parseColor("#FFEBEC"),
                Color.parseColor("#F03744"),
                MassageUtils.dip2px(1),
                MassageUtils.dip2px(4));
    }

    /**
     * Unlike setSelected, this passes no second color or extra dip size.
     */
    public void setUnselected(View child) {
        ViewBgUtil.setShapeBg(child, Color.parseColor("#f7f7f7"), MassageUtils.dip2px(4));
    }
}
