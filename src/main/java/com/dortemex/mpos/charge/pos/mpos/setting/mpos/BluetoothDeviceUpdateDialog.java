/*
 * Dialog with a title, a message and cancel and OK buttons, built from the
 * sdk_dialog_bluedevice_update layout. One caller-supplied click listener serves both buttons, so
 * it must tell them apart by the clicked view. The content container is sized to 85% of the
 * activity's display width, with height wrapping its content.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortemex.mpos.R;

public class BluetoothDeviceUpdateDialog extends Dialog {
    TextView tv_ok;
    TextView tv_cancel;
    TextView tv_dialog_msg;
    TextView tv_dialog_title;
    View.OnClickListener listener;

    public BluetoothDeviceUpdateDialog(Activity context, int theme,
                                       View.OnClickListener listener) {
        super(context, theme);
        this.listener = listener;
        setContentView(R.layout.sdk_dialog_bluedevice_update);
        // ll_dialog is declared at the bottom of the class; in Java, the order of field
        // declarations does not limit where the constructor can assign them.
        ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
        tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
        tv_dialog_msg = (TextView) findViewById(R.id.tv_dialog_msg);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is truncated by the int cast. For example, 1080 px × 0.85 gives 918, and 1366
        // × 0.85 = 1161.1 becomes 1161.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (dm.widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        ll_dialog.setLayoutParams(layoutParams);
        // Both buttons use the same listener object, and the dialog adds no dismiss of its own, so
        // the listener decides what each button does.
        tv_cancel.setOnClickListener(listener);
        tv_ok.setOnClickListener(listener);
    }

    private LinearLayout ll_dialog;
}
