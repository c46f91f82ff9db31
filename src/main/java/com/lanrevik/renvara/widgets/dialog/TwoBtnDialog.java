/*
 * Shows a two-button confirm dialog whose view is built in onCreate from the strings passed to the
 * constructor. The left button (tv_cancel) and right button (tv_known) each run their own listener
 * if one was set, otherwise they dismiss, and then they report the click to Sensors Data. A single
 * flag, cancelOutside, decides both whether an outside touch cancels and whether the back key
 * closes the dialog through onBackPressed.
 */
package com.lanrevik.renvara.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

/**
 * 带两个按钮的通用dialog
 */
public class TwoBtnDialog extends Dialog {
    private String title;
    private String content;
    private String leftBtnText;
    private String rightBtnText;
    private ClickListener leftBtnClickListener;
    private ClickListener rightBtnClickListener;
    /**
     * True by default; the five-argument constructor keeps it, so that dialog can be left by an
     * outside touch or by back.
     */
    private boolean cancelOutside = true;

    public TwoBtnDialog(Context context, String title, String content, String leftBtnText, String rightBtnText) {
        super(context, R.style.dialog);
        this.title = title;
        this.content = content;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
    }

    public TwoBtnDialog(Context context, String title, String content, String leftBtnText, String rightBtnText, boolean cancelOutSide) {
        super(context, R.style.dialog);
        this.title = title;
        this.content = content;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
        cancelOutside = cancelOutSide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_two_btn_dialog);
        setCanceledOnTouchOutside(cancelOutside);
        LinearLayout contentViewWrapper = findViewById(R.id.ll_content_wrapper);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentViewWrapper.getLayoutParams();
        // The card width is 80% of the screen width, truncated to int; a 720 px screen gives 576
        // px.
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8);
        contentViewWrapper.setLayoutParams(layoutParams);
        ViewBgUtil.setShapeBg(contentViewWrapper, getContext().getResources().getColor(R.color.white), (int) UIUtils.dip2px(getContext(), 8));
        TextView titleView = findViewById(R.id.tv_title);
        titleView.getPaint().setFakeBoldText(true);
        TextView contentView = findViewById(R.id.tv_content);
        // A null or empty title hides the title view with GONE instead of showing a blank line.
        if(TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        contentView.setText(content);
        TextView cancel = findViewById(R.id.tv_cancel);
        cancel.getPaint().setFakeBoldText(true);
        // Empty labels keep the layout's default button text, for both buttons.
        if(!TextUtils.isEmpty(leftBtnText)) {
            cancel.setText(leftBtnText);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener replaces the default dismiss, so a listener that should close the
                // dialog has to call dismiss itself.
                if (leftBtnClickListener != null) {
                    leftBtnClickListener.onClick();
                } else {
                    dismiss();  // 默认条件两个按钮都是dismiss
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView submit = findViewById(R.id.tv_known);
        if(!TextUtils.isEmpty(rightBtnText)) {
            submit.setText(rightBtnText);
        }
        submit.getPaint().setFakeBoldText(true);
        submit.setOnClickListener(v -> {
            if (rightBtnClickListener != null) {
                rightBtnClickListener.onClick();
            } else {
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Listeners are read at click time, so they may be set before or after the dialog is shown.
     */
    public void setLeftBtnClickListener(ClickListener leftBtnClickListener) {
        this.leftBtnClickListener = leftBtnClickListener;
    }

    public void setRightBtnClickListener(ClickListener rightBtnClickListener) {
        this.rightBtnClickListener = rightBtnClickListener;
    }

    public interface ClickListener {
        void onClick();
    }

    @Override
    public void onBackPressed() {
        // When cancelOutside is false the back press is consumed silently, so only a button can
        // close the dialog.
        if (cancelOutside) {
            super.onBackPressed();
        }
    }

}
