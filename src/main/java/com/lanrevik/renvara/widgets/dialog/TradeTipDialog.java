/*
 * Wraps, rather than extends, a Dialog that is built and filled in as soon as the constructor
 * runs, so the title and content are fixed from then on. show() displays it, and the OK button and
 * close() both end it through the same path. Touching outside does not cancel it.
 */
package com.lanrevik.renvara.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

/**
 * 交易提示对话框
 */
public class TradeTipDialog {

    private Dialog dialog;
    private TextView title;
    private TextView content;
    private String titleStr;
    private String contentStr;
    private Context context;
    private TextView okBtn;

    public TradeTipDialog(Context context, String titleStr, String contentStr) {
        this.context = context;
        this.contentStr = contentStr;
        this.titleStr = titleStr;
        init();
    }

    protected void init() {
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.dialog_trade_tip);
        // Only outside touches are turned off here; the back key is left to the Dialog's default
        // handling.
        dialog.setCanceledOnTouchOutside(false);
        title = (TextView) dialog.findViewById(R.id.title);
        content = (TextView) dialog.findViewById(R.id.content);
        title.setText(titleStr);
        content.setText(contentStr);
        okBtn = (TextView) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // After the dismiss, cancel is called and the reference is dropped; the null check
            // makes repeated close calls do nothing.
            dialog.cancel();
            dialog = null;
        }
    }

}
