/*
 * Full-screen sort chooser with six rows, each marked by its own check image and tied to one order
 * code reported through OrderClickListener. The constructor inflates the layout, caches each row
 * and its image, and wires handlers that show the tapped row's image and hide the others before
 * reporting the code. A tap on the outer container outside any row dismisses the popup; choosing a
 * row does not. setZongheGone, setCuxiaoGone and setRecommandVisible adjust which rows appear
 * after construction.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

public class ProductListHeadPopup extends PopupWindow {
    private OrderClickListener mOrderClickListener;
    LinearLayout ll_productlist_head_pop;

    /**
     * Rows and check images are paired by suffix, so a selection of popup_two is shown through
     * iv_two.
     */
    RelativeLayout popup_recommand;
    ImageView iv_recommand;
    RelativeLayout popup_one;
    ImageView iv_one;
    RelativeLayout popup_two;
    ImageView iv_two;
    RelativeLayout popup_three;
    ImageView iv_three;
    RelativeLayout popup_four;
    ImageView iv_four;
    RelativeLayout popup_five;
    ImageView iv_five;

    /**
     * Codes by row: recommend sends 15, one sends -1, two sends 1, three sends 2, four sends 3 and
     * five sends 4.
     */
    public static final int ZONGHE_ORDERTYPE = -1;
    public static final int CUXIAO_ORDERTYPE = 4;
    public static final int XIAOLIANG_ORDERTYPE = 1;
    public static final int JIAGE_ASC_ORDERTYPE = 2;
    public static final int JIAGE_DESC_ORDERTYPE = 3;
    public static final int RECOMMAND_ORDERTYPE = 15;

    public ProductListHeadPopup(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.productlist_head_popup, null);
        ll_productlist_head_pop = view.findViewById(R.id.ll_productlist_head_pop);
        // Taps on the container outside any row close the popup; this is the only dismissal wired
        // here, and no dismiss listener is set by this class.
        ll_productlist_head_pop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProductListHeadPopup.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        popup_recommand = view.findViewById(R.id.popup_recommand);
        iv_recommand = view.findViewById(R.id.iv_recommand);
        popup_one = view.findViewById(R.id.popup_one);
        iv_one = view.findViewById(R.id.iv_one);
        popup_two = view.findViewById(R.id.popup_two);
        iv_two = view.findViewById(R.id.iv_two);
        popup_three = view.findViewById(R.id.popup_three);
        iv_three = view.findViewById(R.id.iv_three);
        popup_four = view.findViewById(R.id.popup_four);
        iv_four = view.findViewById(R.id.iv_four);
        popup_five = view.findViewById(R.id.popup_five);
        iv_five = view.findViewById(R.id.iv_five);
        // Recommend row: its image shows, the five others are hidden, and 15 is reported to the
        // listener.
        popup_recommand.setOnClickListener(v -> {
            iv_recommand.setVisibility(View.VISIBLE);
            iv_one.setVisibility(View.GONE);
            iv_two.setVisibility(View.INVISIBLE);
            iv_three.setVisibility(View.INVISIBLE);
            iv_four.setVisibility(View.INVISIBLE);
            iv_five.setVisibility(View.INVISIBLE);
            if (mOrderClickListener != null) {
                mOrderClickListener.orderClick(RECOMMAND_ORDERTYPE);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        popup_one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // INVISIBLE keeps each image's space, so row contents do not shift as the check
                // mark moves.
                iv_recommand.setVisibility(View.INVISIBLE);
                iv_one.setVisibility(View.VISIBLE);
                iv_two.setVisibility(View.INVISIBLE);
                iv_three.setVisibility(View.INVISIBLE);
                iv_four.setVisibility(View.INVISIBLE);
                iv_five.setVisibility(View.INVISIBLE);
                // The image update runs before this check, so the mark moves even without a
                // listener.
                if (mOrderClickListener != null) {
                    mOrderClickListener.orderClick(ZONGHE_ORDERTYPE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Row two shows its image and reports XIAOLIANG_ORDERTYPE, 1.
        popup_two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                iv_recommand.setVisibility(View.INVISIBLE);
                iv_one.setVisibility(View.INVISIBLE);
                iv_two.setVisibility(View.VISIBLE);
                iv_three.setVisibility(View.INVISIBLE);
                iv_four.setVisibility(View.INVISIBLE);
                iv_five.setVisibility(View.INVISIBLE);
                if (mOrderClickListener != null) {
                    mOrderClickListener.orderClick(XIAOLIANG_ORDERTYPE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Row three shows its image and reports JIAGE_ASC_ORDERTYPE, 2.
        popup_three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                iv_recommand.setVisibility(View.INVISIBLE);
                iv_one.setVisibility(View.INVISIBLE);
                iv_two.setVisibility(View.INVISIBLE);
                iv_three.setVisibility(View.VISIBLE);
                iv_four.setVisibility(View.INVISIBLE);
                iv_five.setVisibility(View.INVISIBLE);
                if (mOrderClickListener != null) {
                    mOrderClickListener.orderClick(JIAGE_ASC_ORDERTYPE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Row four shows its image and reports JIAGE_DESC_ORDERTYPE, 3.
        popup_four.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                iv_recommand.setVisibility(View.INVISIBLE);
                iv_one.setVisibility(View.INVISIBLE);
                iv_two.setVisibility(View.INVISIBLE);
                iv_three.setVisibility(View.INVISIBLE);
                iv_four.setVisibility(View.VISIBLE);
                iv_five.setVisibility(View.INVISIBLE);
                if (mOrderClickListener != null) {
                    mOrderClickListener.orderClick(JIAGE_DESC_ORDERTYPE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Row five shows its image and reports CUXIAO_ORDERTYPE, 4.
        popup_five.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                iv_recommand.setVisibility(View.INVISIBLE);
                iv_one.setVisibility(View.INVISIBLE);
                iv_two.setVisibility(View.INVISIBLE);
                iv_three.setVisibility(View.INVISIBLE);
                iv_four.setVisibility(View.INVISIBLE);
                iv_five.setVisibility(View.VISIBLE);
                if (mOrderClickListener != null) {
                    mOrderClickListener.orderClick(CUXIAO_ORDERTYPE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // With MATCH_PARENT height the popup fills the available height rather than wrapping its
        // rows, which gives the container room around them.
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(false);
        // Transparent background, so only the inflated layout is drawn.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Removes row one from the layout; nothing here restores it.
     */
    public void setZongheGone() {
        popup_one.setVisibility(View.GONE);
    }


    /**
     * The only method here that shows the recommend row; this class never hides it, so its
     * starting visibility comes from the layout.
     */
    public void setRecommandVisible() {
        popup_recommand.setVisibility(View.VISIBLE);
    }

    /**
     * Removes row five from the layout; like the other toggles, it relies on fields bound in the
     * constructor.
     */
    public void setCuxiaoGone() {
        popup_five.setVisibility(View.GONE);
    }

    /**
     * The last listener set wins; null stops the callbacks without error, since each handler
     * checks for it.
     */
    public void setOrderClickListener(OrderClickListener listener) {
        this.mOrderClickListener = listener;
    }

    /**
     * Receives one order code per row tap, repeated even when the same row is tapped again.
     */
    public interface OrderClickListener {
        void orderClick(int order);
    }
}
