/*
 * Shows a one-button message dialog. The constructors only store the title, content, button label
 * and outside-touch flag, and onCreate builds the view from them when the dialog is first shown.
 * The button runs the listener set through setBtnClickListener if there is one, otherwise it
 * dismisses, and then reports the click to Sensors Data. When the outside-touch flag is false the
 * back key is also swallowed, so the button is the only way out.
 */
package com.lanrevik.renvara.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

public class SimpleDialog extends Dialog {
    private String title;
    private String content;
    private String confirmText;
    /**
     * Defaults to true; when false, onCreate both turns off outside-touch cancel and blocks the
     * back key.
     */
    private boolean cancelOnTouchOutSide = true;

    private ClickListener clickListener;

    public SimpleDialog(Context context, String title, String content,String confirmText) {
        super(context, R.style.dialog);
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
    }
    public SimpleDialog(Context context, String title, String content,String confirmText, boolean cancelOnTouchOutSide) {
        super(context, R.style.dialog);
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelOnTouchOutSide = cancelOnTouchOutSide;
    }

    public SimpleDialog(Context context, String title, String content) {
        // A null confirm text keeps the button label from the layout, since onCreate only sets
        // non-empty text.
        this(context, title, content,null);
    }

    public SimpleDialog(Context context, String title, String content,boolean cancelOnTouchOutSide) {
       this(context, title, content,null);
        this.cancelOnTouchOutSide=cancelOnTouchOutSide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_simple_dialog);
        setCanceledOnTouchOutside(cancelOnTouchOutSide);
        LinearLayout contentView = findViewById(R.id.ll_content_wrapper);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // The card width is 80% of the screen width, truncated to int; a 1080 px wide screen gives
        // 864 px.
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8);
        contentView.setLayoutParams(layoutParams);
        ViewBgUtil.setShapeBg(contentView, getContext().getResources().getColor(R.color.white), (int) UIUtils.dip2px(getContext(), 8));
        TextView titleView = findViewById(R.id.tv_title);
        TextView contentTextView = findViewById(R.id.tv_content);
        // A null or empty title hides the title view with GONE, so it takes no space and the
        // content moves up.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        contentTextView.setText(content);
        TextView konwBtn = findViewById(R.id.tv_known);
        if(!TextUtils.isEmpty(confirmText)){
            konwBtn.setText(confirmText);
        }
        konwBtn.getPaint().setFakeBoldText(true);
        konwBtn.setOnClickListener(v -> {
            // A set listener replaces the dismiss, so it must close the dialog itself if the
            // dialog should close.
            if (clickListener != null) {
                clickListener.onClick();
            } else {
                dismiss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        if(!cancelOnTouchOutSide){
             setOnKeyListener(new OnKeyListener() {
             @Override
             public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                 if (keyCode == KeyEvent.KEYCODE_BACK) {
                     return true;//拦截事件
                 }
                 return false;
             }
         });

        }
    }

    public void setBtnClickListener(ClickListener listener) {
        clickListener = listener;
    }

    public interface ClickListener {
        void onClick();
    }
}
