/*
 * Builds a reader-update prompt dialog whose title and message views are reachable from the same
 * package, and sends clicks on both buttons to one caller-supplied listener. The layout is
 * inflated and bound in the constructor, so the views exist as soon as the object is built.
 */
package com.dortemex.mpos.charge.pos.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortemex.mpos.R;

public class BluetoothDeviceUpdateDialog extends Dialog {


    TextView tv_dialog_title, tv_dialog_msg;
    TextView tv_cancel, tv_ok;
    View.OnClickListener listener;
    private LinearLayout ll_dialog;


    /**
     * Neither button closes the dialog on its own, so the shared listener has to tell the two
     * views apart and dismiss the dialog itself.
     */
    public BluetoothDeviceUpdateDialog(Activity context, int theme, View.OnClickListener listener) {
        super(context, theme);
        this.listener = listener;
        setContentView(R.layout.sdk_dialog_bluedevice_update);

        ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_dialog_msg = (TextView) findViewById(R.id.tv_dialog_msg);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_ok = (TextView) findViewById(R.id.tv_ok);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The panel is 85% of the screen width. For example, a 1080 px display gives (int) 918.0 =
        // 918 px.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) (displayMetrics.widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        ll_dialog.setLayoutParams(lp);
        tv_cancel.setOnClickListener(listener);
        tv_ok.setOnClickListener(listener);
    }


}
