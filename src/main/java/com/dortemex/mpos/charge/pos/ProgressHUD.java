/*
 * Loading dialog with a spinner, an optional message and an optional speed line, tied to the
 * Activity passed in. Every constructor loads the same layout, centres the window, turns off
 * background dimming and ignores outside touches. The fullest constructor also sets the message,
 * cancelability and cancel listener. show and dismiss both go through canShowOrDimiss, so they do
 * nothing once the Activity is gone, and show reveals tv_speed when the speed flag is set.
 */
package com.dortemex.mpos.charge.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortemex.mpos.R;

public class ProgressHUD extends Dialog {
    private Activity mactivity;
    private TextView tv_msg;
    /**
     * Public so callers can update the speed text; showNetSpeed only makes it visible.
     */
    public TextView tv_speed;
    private boolean isShowNetSpeed;

    public ProgressHUD(Activity context, int theme) {
        // Uses the caller's theme, while the other constructors use R.style.ProgressHUD.
        super(context, theme);
        setContentView(R.layout.sdk_progress_hud);
        mactivity = context;
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_msg = (TextView) findViewById(R.id.message);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A zero dim amount leaves the screen behind the dialog at full brightness.
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    public ProgressHUD(Activity context, boolean isShowNetSpeed) {
        super(context, R.style.ProgressHUD);
        setContentView(R.layout.sdk_progress_hud);
        mactivity = context;
        this.isShowNetSpeed = isShowNetSpeed;
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_msg = (TextView) findViewById(R.id.message);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    public ProgressHUD(Activity context, String message, boolean indeterminate, boolean cancelable,
                       DialogInterface.OnCancelListener cancelListener, boolean isShowNetSpeed) {
        super(context, R.style.ProgressHUD);
        setContentView(R.layout.sdk_progress_hud);
        mactivity = context;
        this.isShowNetSpeed = isShowNetSpeed;
        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_msg = (TextView) findViewById(R.id.message);
        setMessage(message);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Restarts the spinner on every focus change; the background of spinnerImageView must be
        // an AnimationDrawable, or the cast throws.
        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }

    public void setMessage(CharSequence message) {
        // Null or empty text hides the message row, leaving only the spinner.
        if (message != null && message.length() > 0) {
            tv_msg.setVisibility(View.VISIBLE);
            tv_msg.setText(message);
            tv_msg.invalidate();
        } else {
            tv_msg.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        if (canShowOrDimiss()) {
            super.show();
            // The flag is read when show runs, so setShowNetSpeed affects only later calls.
            if (isShowNetSpeed) {
                showNetSpeed();
            }
        }
    }

    @Override
    public void dismiss() {
        if (canShowOrDimiss()) {
            super.dismiss();
        }
    }

    public void showNetSpeed() {
        tv_speed.setVisibility(View.VISIBLE);

    }

    public boolean isShowNetSpeed() {
        return isShowNetSpeed;
    }

    public void setShowNetSpeed(boolean isShowNetSpeed) {
        this.isShowNetSpeed = isShowNetSpeed;
    }

    public TextView getTv_speed() {
        return tv_speed;
    }

    public Activity getMactivity() {
        return mactivity;
    }

    public void setTv_speed(TextView tv_speed) {
        this.tv_speed = tv_speed;
    }

    public void setMactivity(Activity mactivity) {
        this.mactivity = mactivity;
    }

    /**
     * Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check only
     * isFinishing. A null activity also blocks showing and dismissing. This avoids the window
     * errors Android raises when a dialog is attached to or removed from a finished activity.
     */
    private boolean canShowOrDimiss() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if(mactivity == null || mactivity.isFinishing() || mactivity.isDestroyed()){
                return false;
            } else {
                return true;
            }
        }else {
            if(mactivity == null || mactivity.isFinishing()){
                return false;
            } else {
                return true;
            }
        }
    }
}
