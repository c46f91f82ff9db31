/*
 * Drop-down sort chooser offering five rows, each tied to one order code that is reported through
 * OrderClickListener when the row is tapped. The constructor inflates the layout, caches every
 * text, underline and row view in fields, and wires one click handler per row that highlights the
 * chosen row's text and underline and resets the other four. Tapping the outer container dismisses
 * the popup, which then fires the dismiss listener handed to the constructor. setZongheGone and
 * setCuxiaoGone may hide the first or fifth row, and taps are only reported once
 * setOrderClickListener has been called.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

public class ProductListFilterPopup extends PopupWindow {

    /**
     * Null until setOrderClickListener runs; every row handler checks it, so taps before then only
     * change the highlight.
     */
    private OrderClickListener mOrderClickListener;
    LinearLayout ll_productlist_head_pop;

    /**
     * Texts, underlines and clickable rows come in matching sets of five, paired by suffix: row
     * one owns text one and line one, and so on.
     */
    TextView tv_one;
    TextView tv_two;
    TextView tv_three;
    TextView tv_four;
    TextView tv_five;
    View line_one;
    View line_two;
    View line_three;
    View line_four;
    View line_five;
    RelativeLayout popup_one;
    RelativeLayout popup_two;
    RelativeLayout popup_three;
    RelativeLayout popup_four;
    RelativeLayout popup_five;

    private Context context;
    /**
     * Codes sent to the listener by row: one sends -1, two sends 1, three sends 3, four sends 2
     * and five sends 4.
     */
    public static final int ZONGHE_ORDERTYPE = -1;
    public static final int CUXIAO_ORDERTYPE = 4;
    public static final int XIAOLIANG_ORDERTYPE = 1;
    public static final int JIAGE_ASC_ORDERTYPE = 2;
    public static final int JIAGE_DESC_ORDERTYPE = 3;
    public static final int RECOMMAND_ORDERTYPE = 15;

    public ProductListFilterPopup(final Context context, PopupWindow.OnDismissListener onDismissListener) {
        super(context);
        this.context = context;

        // Inflating with a null parent means the root's layout attributes are not applied; the
        // popup's own width and height set below decide its size.
        View view = LayoutInflater.from(context).inflate(R.layout.product_list_filter_popup, null);
        ll_productlist_head_pop = view.findViewById(R.id.ll_productlist_head_pop);
        // Taps that land on the container itself, outside any row, close the popup; taps on a row
        // are consumed by that row's listener and do not dismiss.
        ll_productlist_head_pop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The qualified this is needed because a plain this inside the anonymous class is
                // the listener, not the popup.
                ProductListFilterPopup.this.dismiss();
                // Each handler ends by passing the tapped view to the analytics helper so the
                // click is recorded.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tv_one = view.findViewById(R.id.txt_one);
        tv_two = view.findViewById(R.id.txt_two);
        tv_three = view.findViewById(R.id.txt_three);
        tv_four = view.findViewById(R.id.txt_four);
        tv_five = view.findViewById(R.id.txt_five);
        line_one = view.findViewById(R.id.line_one);
        line_two = view.findViewById(R.id.line_two);
        line_three = view.findViewById(R.id.line_three);
        line_four = view.findViewById(R.id.line_four);
        line_five = view.findViewById(R.id.line_five);

        popup_one = view.findViewById(R.id.popup_one);
        popup_two = view.findViewById(R.id.popup_two);
        popup_three = view.findViewById(R.id.popup_three);
        popup_four = view.findViewById(R.id.popup_four);
        popup_five = view.findViewById(R.id.popup_five);

        // Selecting row one: its text and underline take the accent colour, while the other four
        // texts go grey and their underlines become invisible, still keeping their space in the
        // layout.
        popup_one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_one.setTextColor(context.getResources().getColor(R.color.accent_red));
                tv_two.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_three.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_four.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_five.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                line_one.setVisibility(View.VISIBLE);
                line_one.setBackgroundColor(context.getResources().getColor(R.color.accent_red));
                line_two.setVisibility(View.INVISIBLE);
                line_two.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_three.setVisibility(View.INVISIBLE);
                line_three.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_four.setVisibility(View.INVISIBLE);
                line_four.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_five.setVisibility(View.INVISIBLE);
                line_five.setBackgroundColor(context.getResources().getColor(R.color.gray));
                // Styling happens before this check, so the highlight updates even when no
                // listener is set.
                if (mOrderClickListener != null) {
                    mOrderClickListener.orderClick(ZONGHE_ORDERTYPE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Same reset pattern as row one, with row two highlighted and XIAOLIANG_ORDERTYPE, 1,
        // reported.
        popup_two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_one.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_two.setTextColor(context.getResources().getColor(R.color.accent_red));
                tv_three.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_four.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_five.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                line_one.setVisibility(View.INVISIBLE);
                line_one.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_two.setVisibility(View.VISIBLE);
                line_two.setBackgroundColor(context.getResources().getColor(R.color.accent_red));
                line_three.setVisibility(View.INVISIBLE);
                line_three.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_four.setVisibility(View.INVISIBLE);
                line_four.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_five.setVisibility(View.INVISIBLE);
                line_five.setBackgroundColor(context.getResources().getColor(R.color.gray));
                if (mOrderClickListener != null) {
                    mOrderClickListener.orderClick(XIAOLIANG_ORDERTYPE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Row three is highlighted and reports JIAGE_DESC_ORDERTYPE, 3.
        popup_three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_one.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_two.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_three.setTextColor(context.getResources().getColor(R.color.accent_red));
                tv_four.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_five.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                line_one.setVisibility(View.INVISIBLE);
                line_one.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_two.setVisibility(View.INVISIBLE);
                line_two.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_three.setVisibility(View.VISIBLE);
                line_three.setBackgroundColor(context.getResources().getColor(R.color.accent_red));
                line_four.setVisibility(View.INVISIBLE);
                line_four.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_five.setVisibility(View.INVISIBLE);
                line_five.setBackgroundColor(context.getResources().getColor(R.color.gray));
                if (mOrderClickListener != null) {
                    mOrderClickListener.orderClick(JIAGE_DESC_ORDERTYPE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Row four is highlighted and reports JIAGE_ASC_ORDERTYPE, 2.
        popup_four.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_one.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_two.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_three.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_four.setTextColor(context.getResources().getColor(R.color.accent_red));
                tv_five.setTextColor(context.getResources().getColor(R.color.light_deep_gray));

                line_one.setVisibility(View.INVISIBLE);
                line_one.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_two.setVisibility(View.INVISIBLE);
                line_two.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_three.setVisibility(View.INVISIBLE);
                line_three.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_four.setVisibility(View.VISIBLE);
                line_four.setBackgroundColor(context.getResources().getColor(R.color.accent_red));
                line_five.setVisibility(View.INVISIBLE);
                line_five.setBackgroundColor(context.getResources().getColor(R.color.gray));
                if (mOrderClickListener != null) {
                    mOrderClickListener.orderClick(JIAGE_ASC_ORDERTYPE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Row five is highlighted and reports CUXIAO_ORDERTYPE, 4; none of the row handlers
        // dismiss the popup, so closing after a choice is up to the caller or a tap on the
        // container.
        popup_five.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_one.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_two.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_three.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_four.setTextColor(context.getResources().getColor(R.color.light_deep_gray));
                tv_five.setTextColor(context.getResources().getColor(R.color.accent_red));
                line_one.setVisibility(View.INVISIBLE);
                line_one.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_two.setVisibility(View.INVISIBLE);
                line_two.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_three.setVisibility(View.INVISIBLE);
                line_three.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_four.setVisibility(View.INVISIBLE);
                line_four.setBackgroundColor(context.getResources().getColor(R.color.gray));
                line_five.setVisibility(View.VISIBLE);
                line_five.setBackgroundColor(context.getResources().getColor(R.color.accent_red));
                if (mOrderClickListener != null) {
                    mOrderClickListener.orderClick(CUXIAO_ORDERTYPE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        setContentView(view);
        // The window is as wide as its parent allows and only as tall as its rows.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the window take key input, so the back key can close it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        // A transparent background drawable means the window draws nothing beyond the inflated
        // layout.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Registered last; it runs on each dismissal, whether triggered by the container tap or by
        // a caller.
        setOnDismissListener(onDismissListener);
    }

    /**
     * GONE removes row one from the layout entirely, so the remaining rows close up; nothing here
     * shows it again.
     */
    public void setZongheGone() {
        popup_one.setVisibility(View.GONE);
    }

    /**
     * Same for row five; either method works any time after construction, since the rows are bound
     * in the constructor.
     */
    public void setCuxiaoGone() {
        popup_five.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier listener; passing null silences the order callbacks.
     */
    public void setOrderClickListener(OrderClickListener listener) {
        this.mOrderClickListener = listener;
    }

    /**
     * Receives one of the order constants above once per row tap, even when that row is already
     * selected.
     */
    public interface OrderClickListener {
        void orderClick(int order);
    }
}
