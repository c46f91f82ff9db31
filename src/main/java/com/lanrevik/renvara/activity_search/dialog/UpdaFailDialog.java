/*
 * Shows a non-cancellable update-failure message with a confirm button and an optional cancel
 * button as soon as it is constructed. Each button first calls the matching listener method, if a
 * listener was given. It then dismisses the dialog and nulls the reference, so each instance
 * serves a single choice.
 */
package com.lanrevik.renvara.activity_search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

public class UpdaFailDialog {
    Context context;
    Dialog dialog;
    boolean showBtn;
    public OnDialogClickListener listener;

    /**
     * The constructor ends by calling init, so the dialog is already on screen when the
     * constructor returns. showBtn is assigned first because init reads it.
     */
    public UpdaFailDialog(Context context,String msg,OnDialogClickListener listener
            ,boolean showBtn) {
        super();
        this.context = context;
        this.listener = listener;
        this.showBtn =showBtn;
        init(context,msg);
    }
    public void init(Context context, String msg){
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_update_fail_lay);
        // Back key and outside taps do nothing, so the user must pick a button.
        dialog.setCancelable(false);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btn_submit);
        Button btnCancle = (Button) dialog.findViewById(R.id.btn_cancle);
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
                // The dialog closes only after the listener returns.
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
        dialog.show();
    }
    public interface OnDialogClickListener {
        void onDialogSureClick();
        void onDialogCancleClick();
    }
}
