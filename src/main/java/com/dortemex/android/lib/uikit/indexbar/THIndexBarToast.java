/*
 * Shows index bar labels as a centered, short toast. The static field holds the last toast shown,
 * so each new call cancels it before showing a replacement.
 */
package com.dortemex.android.lib.uikit.indexbar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dortemex.android.lib.uikit.R;
import com.dortemex.android.lib.uikit.util.THUiKitShapeUtil;

/**
 * Toast
 */
public class THIndexBarToast extends Toast {

    /**
     * One slot shared by all callers, so quick label changes replace the toast on screen instead
     * of queueing behind it.
     */
    private static THIndexBarToast toast;
    public THIndexBarToast(Context context) {
        super(context);
    }

    public static void showToast(Context mContext, String text) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new THIndexBarToast(mContext);
        // Inflated without a parent, so the layout root's own layout parameters are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.uikit_tuhu_layout_index_bar_toast, null);
        TextView textView = (TextView) view.findViewById(R.id.toast);
        textView.setBackground(THUiKitShapeUtil.getDrawable(8, mContext.getResources().getColor(R.color.gray100), 0, 0));
        textView.setText(text);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }


}
