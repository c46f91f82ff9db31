/*
 * Builds the gift rows for one gift product of an order in code, with no layout file. setData
 * first clears any previous children, so it can be called again on the same view. It then adds a
 * horizontal row with the gift name and the actual quantity. When the gift type is 0 and it is not
 * a full gift, a right-aligned note below the row shows the counts that should be given and that
 * are actually given.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.activity_mycenter.orderconfirm.model.OrderGiftProductInfo;
import com.lanrevik.renvara.utils.UIUtils;

public class ZengBarView extends LinearLayout {


    public ZengBarView(Context context) {
        this(context, null);
    }

    public ZengBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZengBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(OrderGiftProductInfo o) {
        removeAllViews();
        setOrientation(VERTICAL);
        addView(getActivityView(o));
        // Only this case gets the shortfall note; for any other gift type, or for a full gift, the
        // view holds just the name row.
        if (o.getGiftType() == 0 && !o.isFullGift()) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT;
            lp.topMargin = (int) UIUtils.dip2px(getContext(), 8);
            addView(getZenDesc(o), lp);
        }
    }

    public LinearLayout getActivityView(OrderGiftProductInfo orderGiftProductInfo) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        TextView name = new TextView(getContext());
        name.setText("[赠] " + orderGiftProductInfo.getGiftsName());
        name.setTextColor(Color.parseColor("#333333"));
        name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // Zero width with weight 1 lets the name take all the space left after the quantity text,
        // and the 40 dp right margin keeps a gap between the two.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.rightMargin = (int) UIUtils.dip2px(getContext(), 40);
        ll.addView(name, lp);

        TextView num = new TextView(getContext());
        num.setText("x" + orderGiftProductInfo.getActualNumber());
        num.setTextColor(Color.parseColor("#F03744"));
        num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        ll.addView(num);
        return ll;
    }

    public TextView getZenDesc(OrderGiftProductInfo o) {
        TextView tt = new TextView(getContext());
        tt.setBackgroundColor(Color.parseColor("#FFF5E0"));
        tt.setTextColor(Color.parseColor("#F03744"));
        tt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        int px = (int) UIUtils.dip2px(getContext(), 8);
        // Vertical padding is a quarter of the horizontal padding; if 8 dp converts to 24 px, the
        // text gets 24 px left and right and 6 px top and bottom.
        tt.setPadding(px, px / 4, px, px / 4);
        tt.setText("赠品库存不足，应赠" + o.getShouldNumber() + ", 实赠" + o.getActualNumber());
        return tt;
    }
}
