/*
 * A dialog subclass that shows one message and a single bold action link. It builds its view in
 * onCreate, so the content passed to the constructor appears only once show() is called. The click
 * listener is read when the tap happens, so setBtnClickListener can be called before or after
 * showing.
 */
package com.lanrevik.renvara.activity_search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

/**
 * 修改发票抬头 弹框
 */
public class UpdateInvoiceHeaderDialog extends Dialog {

    private String content;
    private ClickListener listener;

    /**
     * An empty or null content leaves whatever text the layout defines.
     */
    public UpdateInvoiceHeaderDialog(Context context, int theme, String content) {
        super(context, theme);
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_invoice_header_dialog);
        // Outside taps are ignored, but setCancelable is not called, so the back key still
        // cancels.
        setCanceledOnTouchOutside(false);

        LinearLayout llWrapper = findViewById(R.id.ll_content_wrapper);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llWrapper.getLayoutParams();
        // The width is 80% of the screen, for example 720 px gives 576. It is applied only at
        // setLayoutParams below.
        params.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8);

        TextView tvContent = findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }

        llWrapper.setLayoutParams(params);
        // Gives the wrapper a white background, passing 8 dp converted to pixels to the background
        // helper.
        ViewBgUtil.setShapeBg(llWrapper, getContext().getResources().getColor(R.color.white), (int) UIUtils.dip2px(getContext(), 8));

        TextView tvAction = findViewById(R.id.tv_action);
        tvAction.getPaint().setFakeBoldText(true);
        // The action only notifies the listener and does not dismiss, so the caller must close the
        // dialog.
        tvAction.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });


    }

    public void setBtnClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onClick();
    }
}
