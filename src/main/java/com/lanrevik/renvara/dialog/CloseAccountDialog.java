/*
 * Shows a two-button account-closing prompt that reports cancel or confirm to an OnActionListener,
 * set through the chainable setListener. Cancel also closes the dialog, while confirm leaves it
 * open for the caller to dismiss.
 */
package com.lanrevik.renvara.dialog;

import android.view.View;
import android.widget.Button;

import com.baijiayun.livecore.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class CloseAccountDialog extends BaseDialog{
    private Button btn_cancel,btn_confirm;
    private OnActionListener listener;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        btn_cancel= (Button) rootView.findViewById(R.id.btn_cancel);
        btn_confirm=(Button)rootView.findViewById(R.id.btn_confirm);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCancel runs before dismiss because dismiss clears listener; calling dismiss
                // first would empty it before use.
                listener.onCancel();
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public CloseAccountDialog setListener(OnActionListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    protected int layoutRes() {
        return com.lanrevik.renvara.R.layout.dialog_close_account;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        listener = null;
    }

    public interface OnActionListener{
        void onCancel();
        void onConfirm();
    }
}
