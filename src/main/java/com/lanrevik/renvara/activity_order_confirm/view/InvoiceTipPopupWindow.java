/*
 * Builds a popup that shows the invoice tip layout inside a rounded, translucent dark panel.
 */
package com.lanrevik.renvara.activity_order_confirm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

public class InvoiceTipPopupWindow extends PopupWindow {
    private View rootView;
    private LinearLayout ll_content;

    public InvoiceTipPopupWindow(Context context) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.order_confirm_invoice_tip, null);
        ll_content = (LinearLayout) rootView.findViewById(R.id.ll_content);

        // Only the inner content gets the 4dp rounded fill; the window itself stays transparent.
        ViewBgUtil.setShapeBg(ll_content, Color.parseColor("#B3000000"), (int) UIUtils.dip2px(context, 4));
        setContentView(rootView);
        // A non-null background together with outside touch lets a tap outside the popup dismiss
        // it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTouchable(true);
        setOutsideTouchable(true);
    }
}
