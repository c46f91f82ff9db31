/*
 * Builds a message and two equal-width buttons in the constructor and shows itself at once, so
 * creating the dialog also displays it. The buttons run only the caller's listeners and do not
 * dismiss the dialog. Callers close it through close(). setCancelable(false) keeps the back key
 * and outside taps from closing it.
 */
package com.lanrevik.renvara.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.utils.MassageUtils;

/**
 * Shown as soon as it is made, when an inquiry was sent: "see the quotes" or "back to the home page".
 */
public class InquirySuccessDialog extends Dialog {

    public InquirySuccessDialog(Context context, View.OnClickListener toDetail, View.OnClickListener toHome) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = MassageUtils.dip2px(20);
        TextView message = new TextView(context);
        message.setText("询价提交成功");
        message.setGravity(Gravity.CENTER);
        message.setPadding(pad, pad, pad, pad);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        Button home = new Button(context);
        home.setText("返回首页");
        home.setOnClickListener(toHome);
        Button detail = new Button(context);
        detail.setText("查看报价");
        detail.setOnClickListener(toDetail);
        buttons.addView(home, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(detail, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        // Set before show(), so the dialog cannot be cancelled from the moment it appears.
        setCancelable(false);
        show();
    }

    public void close() {
        dismiss();
    }
}
