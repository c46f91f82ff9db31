/*
 * Download-progress dialog whose progress bar, percent text, title and two buttons are public
 * fields that callers update directly. Each constructor stores the context and then runs init,
 * which inflates the layout, binds the views, sizes the card, turns off cancelling, and starts
 * with the ok button hidden and the progress row shown. setOkListener and setCancelListener only
 * set a button's text and click handler.
 */
package com.lanrevik.renvara.app_update_new.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lanrevik.renvara.R;

public class DownApkDialog extends Dialog {
    private Context context;

    // UI Component
    public ProgressBar pb_download_progress;
    public TextView tv_progress_percent;
    public TextView tv_title;
    public TextView tv_ok;
    public TextView tv_cancel;

    public DownApkDialog(Context context) {
        super(context);
        // Must be assigned before init, which reads context to get the WindowManager.
        this.context = context;
        init();
    }

    public DownApkDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }

    public DownApkDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        init();
    }

    public void init() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        setContentView(R.layout.dialog_download_fasthu_apk);
        CardView cdv_content = (CardView) findViewById(R.id.card_view);
        LinearLayout ll_far = findViewById(R.id.jindutiao);
        pb_download_progress = findViewById(R.id.pb_download_progress);
        tv_progress_percent = findViewById(R.id.tv_progress_percent);
        tv_ok = findViewById(R.id.tv_pos);

        tv_cancel = findViewById(R.id.tv_neg);

        // The title id comes from another package's R class rather than this app's R; if the
        // inflated layout has no view with that id, findViewById returns null and tv_title stays
        // null.
        tv_title = findViewById(com.baijiayun.livecore.R.id.tv_title);
        // The card width is 85% of the display width, truncated to an int: a 1080-pixel display
        // gives 918 and a 720-pixel display gives 612.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        cdv_content.setLayoutParams(lp);

        setCancelable(false); // 不可通过返回键取消
        setCanceledOnTouchOutside(false);
        //确定按钮不可见，显示进度条
        tv_ok.setVisibility(View.GONE);
        ll_far.setVisibility(View.VISIBLE);
    }

    /**
     * Does not change visibility, so tv_ok stays hidden from init until the caller makes it
     * visible.
     */
    public void setOkListener(String text, View.OnClickListener listener) {
        tv_ok.setText(text);
        tv_ok.setOnClickListener(listener);
    }


    public void setCancelListener(String text, View.OnClickListener listener) {
        tv_cancel.setText(text);
        tv_cancel.setOnClickListener(listener);
    }
}
