/*
 * Shows a reader-connection failure notice whose text names the saved default reader, with a retry
 * action that asks the PayPresenter to choose a reader again. Views are bound and sized in
 * onCreate. The close button and retry both end in dismiss(), which reaches the framework dismiss
 * only while the dialog is showing.
 */
package com.dortemex.mpos.charge.pos.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.pay.h5.PayPresenter;

public class BluetoothFailDialog extends Dialog {

    Context context;
    private LinearLayout ll_dialog;
    private TextView blue_dialog_title;
    /**
     * Used only by the retry click; only the three-argument constructor assigns it.
     */
    private PayPresenter payPresenter;
    private TextView tv_retry;
    private Display display;
    private TextView alertContent;
    private ImageView cancelBtn;

    public BluetoothFailDialog(Context context) {
        super(context);
        this.context = context;
    }

    public BluetoothFailDialog(Context context, int theme,PayPresenter payPresenter) {
        super(context, theme);
        this.context = context;
        this.payPresenter = payPresenter;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        display= ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        setContentView(R.layout.sdk_dialog_bluetooth_search_fail);
        cancelBtn = (ImageView) findViewById(R.id.btn_close_dialog);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
        blue_dialog_title = (TextView) findViewById(R.id.blue_dialog_title);
        tv_retry= (TextView) findViewById(R.id.tv_retry);
        alertContent = (TextView) findViewById(R.id.alertContent);
        // The message view is set only if the layout provides it. The text reads the
        // "default_device" preference and falls back to SM35 when nothing is stored.
        if (alertContent != null) {
            alertContent.setText("蓝牙刷卡器" + PreferenceUtil.getString(context,"default_device", "SM35") + "连接失败请打开蓝牙刷卡器或断开刷卡器蓝牙");
        }
        // The panel is 85% of the display width, so a 1080 px display gives 918 px.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (display.getWidth() *0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        ll_dialog.setLayoutParams(lp);
        blue_dialog_title.setText("请选择蓝牙刷卡器");
        tv_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is asked to choose a reader before this dialog closes.
                payPresenter.chooseSwipetor();
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    @Override
    public void dismiss() {
        // This guard lets dismiss() be called when the dialog was never shown or is already
        // closed.
        if(isShowing()){
            super.dismiss();
        }
    }
}
