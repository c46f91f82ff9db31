/*
 * Shows a modal tip dialog with a short message. The message defaults to the built-in success
 * text. It sits on a rounded, translucent dark panel half the screen wide. Outside touches and the
 * back key do not close it, so it closes only through code.
 */
package com.lanrevik.renvara.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

public class ActionSuccessDialog extends Dialog {
    private static String EXTRA_LOADING_TEXT = "loadingText";
    private String textLabel;

    public ActionSuccessDialog(Context context) {
        this(context, "操作成功");
    }

    public ActionSuccessDialog(Context context, String tipMsg) {
        super(context, R.style.TipDialog);
        this.textLabel = tipMsg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_action_success);
        setCanceledOnTouchOutside(false);
        // Turns the 8dp corner radius into pixels for the background shape drawn below.
        int bg_radius = (int) UIUtils.dip2px(getContext(), 8);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_content);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        // The panel is half the screen width, truncated, so a 1080px-wide screen gives 540px. The
        // cast requires the panel's parent to supply margin layout params.
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.5);
        // The colour #C0000000 is black with alpha 0xC0 (192 of 255), about 75% opaque.
        ViewBgUtil.setShapeBg(layout, Color.parseColor("#C0000000"), bg_radius);

        TextView textView = (TextView) layout.findViewById(R.id.text_label);
        textView.setText(textLabel);
    }

    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }

}
