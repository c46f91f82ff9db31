/*
 * Shows a borderless progress dialog with an animated spinner and an optional message line,
 * centred on screen without dimming what lies behind it. Both constructors load the same layout
 * and window settings. The static show helper builds one through the theme constructor and sets
 * its title, message, cancel flag and cancel listener, but returns it without displaying it, so
 * the caller still has to call show().
 */
package com.dortemex.android.platform.scancode.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortemex.android.platform.scancode.R;

public class ProgressHUD extends Dialog {

    /**
     * Looked up once in each constructor; setMessage relies on it having been found before it
     * runs.
     */
    private TextView tv_msg;
    public ProgressHUD(Activity context, int theme) {
        super(context, theme);
        // 创建 加载对话框的布局文件

        this.setContentView(R.layout.platform_scancode_progress_hud_dialog);
        tv_msg = findViewById(R.id.message);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // A dim amount of 0 leaves the content behind the dialog at full brightness.
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
        // Taps outside the dialog are ignored; whether back press cancels it is left to
        // setCancelable, which show sets from its indeterminate argument.
        setCanceledOnTouchOutside(false);
    }

    public ProgressHUD(Activity context, String content) {
        super(context, R.style.Platform_Scancode_Progress);
        this.setContentView(R.layout.platform_scancode_progress_hud_dialog);
        tv_msg = findViewById(R.id.message);
        setMessage(content);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The spinner starts here, once the window is attached and focused, because an
     * AnimationDrawable started earlier may not run; this runs on focus loss as well as gain.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        ImageView imageView = findViewById(R.id.spinnerImageView);
        // 获取ImageView上的动画背景
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        // 开始动画
        spinner.start();
    }

    public void setMessage(CharSequence message) {
        // Null or empty text hides the message view with GONE, so it takes no space in the layout.
        if (message != null && message.length() > 0) {
            tv_msg.setVisibility(View.VISIBLE);
            tv_msg.setText(message);
            tv_msg.invalidate();
        } else {
            tv_msg.setVisibility(View.GONE);
        }
    }

    public static ProgressHUD show(Activity context, CharSequence message, boolean indeterminate, DialogInterface.OnCancelListener cancelListener) {
        ProgressHUD dialog = new ProgressHUD(context, R.style.Platform_Scancode_Progress);
        dialog.setTitle("");
        dialog.setMessage(message);
        dialog.setCancelable(indeterminate);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

}
