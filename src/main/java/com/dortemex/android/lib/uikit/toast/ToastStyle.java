/*
 * Builds the default toast content view. It inflates the toast layout and fills an icon line, a
 * main message and an extra line from ToastParams. Each of the three text views is shown only when
 * its field passes THUiKitCheckUtil.checkNotNull and is set to GONE otherwise, so a message-only
 * toast has no empty rows. The container then gets a rounded translucent black background. A fresh
 * view is inflated on every call, so toasts share no view state.
 */
package com.dortemex.android.lib.uikit.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.textview.THTextView;
import com.dortemex.android.lib.uikit.toast.config.IToastStyle;
import com.dortemex.android.lib.uikit.util.THUiKitCheckUtil;
import com.dortemex.android.lib.uikit.util.THUiKitDensityUtil;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

/**
 * 默认 Toast 样式
 */

public class ToastStyle implements IToastStyle<View> {

    @SuppressLint("InflateParams")
    @Override
    public View createView(Context context, ToastParams params) {
        // Inflated from the application context with a null root, so the view keeps no Activity
        // reference and the layout root's own layout_ attributes are not applied.
        View mView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.uikit_tuhu_layout_toast, null);
        LinearLayout mToastTextBackground = (LinearLayout) mView.findViewById(R.id.ll_utlt_toast);
        THTextView mToastIconText = (THTextView) mView.findViewById(R.id.tv_utlt_toast_icon);
        THTextView mToastTextView = (THTextView) mView.findViewById(android.R.id.message);
        THTextView mToastTextViewExtInfo = (THTextView) mView.findViewById(R.id.tv_utlt_toast_text_extend);
        /* icon */
        if (THUiKitCheckUtil.checkNotNull(params.icon)) {
            mToastIconText.setText(params.icon);
            mToastIconText.setVisibility(View.VISIBLE);
        } else {
            mToastIconText.setVisibility(View.GONE);
        }
        /* Text */
        if (THUiKitCheckUtil.checkNotNull(params.text)) {
            mToastTextView.setText(params.text);
            mToastTextView.setVisibility(View.VISIBLE);
            Log.i("THToast", "ToastStyle: createView: toastText = " + params.text);
        } else {
            /* 无文字的情况 - 隐藏文字 */
            mToastTextView.setVisibility(View.GONE);
        }
        /* 补充文字*/
        if (THUiKitCheckUtil.checkNotNull(params.additionalText)) {
            mToastTextViewExtInfo.setText(params.additionalText);
            mToastTextViewExtInfo.setVisibility(View.VISIBLE);
            Log.i("THToast", "ToastStyle: createView: toastAdditionalText = " + params.additionalText);
        } else {
            /* 无补充文字 - 隐藏补充文字*/
            mToastTextViewExtInfo.setVisibility(View.GONE);
        }

        // Each toast gets its own background drawable: an 8dp radius converted to pixels, filled
        // with black60.
        mToastTextBackground.setBackground(THUiKitShapeUtil.getDrawable(
                THUiKitDensityUtil.dp2px(8.0F), context.getResources().getColor(R.color.black60), 0, 0));
        return mView;
    }
}
