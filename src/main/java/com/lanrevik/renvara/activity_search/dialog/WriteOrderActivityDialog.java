/*
 * Shows a message dialog for order writing with a confirm button and an optional cancel button,
 * sized to 88% of the screen width. It is displayed from inside the constructor. Either button
 * calls the matching listener method, if any, then dismisses the dialog and nulls the reference.
 * The dialog keeps its default cancelable state, and closing it by the back key or an outside tap
 * calls neither listener method.
 */
package com.lanrevik.renvara.activity_search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.MassageUtils;

public class WriteOrderActivityDialog {
    Context context;
    Dialog dialog;
    boolean showBtn;
    public OnDialogClickListener listener;

    /**
     * showBtn is stored before init, which decides from it whether the cancel button shows.
     */
    public WriteOrderActivityDialog(Context context, String msg, OnDialogClickListener listener
            , boolean showBtn) {
        super();
        this.context = context;
        this.listener = listener;
        this.showBtn = showBtn;
        init(context, msg);
    }

    public void init(Context context, String msg) {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_writeorder_lay);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btn_submit);

        Window dialogWindow = dialog.getWindow();
        // lp is the window's own attribute object, so setting its width changes the window width.
        // For a 1080 px screen the width is (int)950.4 = 950.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (MassageUtils.getSceenWidth() * 0.88);

        Button btnCancle = (Button) dialog.findViewById(R.id.btn_cancle);
        // GONE rather than INVISIBLE, so a hidden cancel button takes up no space in the row.
        if (showBtn) {
            btnCancle.setVisibility(View.VISIBLE);
        } else {
            btnCancle.setVisibility(View.GONE);
        }
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogSureClick();
                }
                // The dialog closes after the listener returns. If the listener throws, the dialog
                // stays open.
                dialog.dismiss();
                dialog = null;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDialogCancleClick();
                }
                dialog.dismiss();
                dialog = null;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The constructor returns only after this call, so every instance is already showing.
        dialog.show();
    }

    public interface OnDialogClickListener {
        void onDialogSureClick();

        void onDialogCancleClick();
    }
}
