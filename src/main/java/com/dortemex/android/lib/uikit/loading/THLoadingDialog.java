/*
 * A Dialog that shows the loading view from its layout centred, with no window background and no
 * dimming behind it, and that cannot be dismissed by tapping outside. Its show override refuses to
 * display when the owning Activity is finishing or destroyed, or when the dialog is already
 * showing. setLoadingColor forwards the colour to the embedded THLoadingView.
 */
package com.dortemex.android.lib.uikit.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.dortemex.android.lib.uikit.R;

/**
 * description: 加载动画Dialog
 * usage: 不需要自己写加载 dialog布局，直接使用THLoadingView
 */
public class THLoadingDialog extends Dialog {

    private THLoadingView mLoadingView;

    public THLoadingDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.uikit_tuhu_layout_loading_dialog);
        mLoadingView = findViewById(R.id.lv_al_loading);
        // 置中显示
        Window dialogWindow = getWindow();
        dialogWindow.getAttributes().gravity = Gravity.CENTER;
        //使外部区域透明
        dialogWindow.setBackgroundDrawable(null);
        // 遮罩透明度，传0透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A dim amount of 0 leaves the content behind the dialog fully visible.
        lp.dimAmount = 0.0f;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // 增加判空，Context被回收时，不进行show，防止崩溃
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Unwrap ContextWrapper layers until an Activity is reached; if the chain ends on a
        // non-Activity context, the lifecycle check is skipped and the dialog still shows.
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof Activity) {
            Activity activity = ((Activity) base);
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // A second show call while the dialog is visible does nothing.
        if (isShowing()) {
            return;
        }
        super.show();
    }

    public void setLoadingColor(int color) {
        if (mLoadingView != null) {
            mLoadingView.setLoadingColor(color);
        }
    }
}
