/*
 * Fragment version of the two-button confirm dialog, using the same layout and the same default of
 * dismissing when a button has no listener. The constructors store the texts, onCreateView
 * inflates the layout, and onActivityCreated fills it in and wires up the buttons. The texts and
 * the cancelable flag go into the saved-instance Bundle and are read back in onActivityCreated, so
 * they survive the fragment being recreated. The click listeners are not saved, so after
 * recreation both buttons just dismiss until new listeners are set. When cancelable is false,
 * outside touches, cancel and the back key are all turned off.
 */
package com.lanrevik.renvara.widgets.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

/**
 * 带两个按钮的通用dialog
 */
public class TwoBtnDialogFragment extends BaseDialogFragment {
    private String title;
    private String content;
    private String leftBtnText;
    private String rightBtnText;
    private String confirmText;
    private ClickListener leftBtnClickListener;
    private ClickListener rightBtnClickListener;
    private ClickListener confirmBtnClickListener;
    /**
     * Defaults to true; only the five-argument constructor or a restored Bundle can make it false.
     */
    private boolean cancelable = true;

    /**
     * The framework uses this no-argument constructor when it recreates the fragment; the fields
     * are then filled from the saved Bundle.
     */
    public TwoBtnDialogFragment() {
    }

    /**
     * The confirm text goes on the right (confirm) button, whose listener setRightBtnClickListener sets.
     */
    public TwoBtnDialogFragment(String title, String content,String confirmText) {
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.rightBtnText = confirmText;
    }
    public TwoBtnDialogFragment(String title, String content, String leftBtnText, String rightBtnText) {
        this.title = title;
        this.content = content;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
    }

    public TwoBtnDialogFragment(String title, String content, String leftBtnText, String rightBtnText, boolean cancelable) {
        this.title = title;
        this.content = content;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
        this.cancelable = cancelable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_two_btn_dialog, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-null Bundle means recreation, so the saved values overwrite the empty fields; a
        // missing cancelable key reads as true.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            content = savedInstanceState.getString("content");
            leftBtnText = savedInstanceState.getString("leftBtnText");
            rightBtnText = savedInstanceState.getString("rightBtnText");
            cancelable = savedInstanceState.getBoolean("cancelable", true);
        }
        // getView returns the view built in onCreateView, which the fragment lifecycle has already
        // run by this point.
        View thisView = getView();
        LinearLayout contentViewWrapper = thisView.findViewById(R.id.ll_content_wrapper);
        ViewBgUtil.setShapeBg(contentViewWrapper, getContext().getResources().getColor(R.color.white), (int) UIUtils.dip2px(getContext(), 8));
        TextView titleView = thisView.findViewById(R.id.tv_title);
        titleView.getPaint().setFakeBoldText(true);
        TextView contentView = thisView.findViewById(R.id.tv_content);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        contentView.setText(content);
        TextView cancel = thisView.findViewById(R.id.tv_cancel);
        cancel.getPaint().setFakeBoldText(true);
        if(!TextUtils.isEmpty(leftBtnText)) {
            cancel.setText(leftBtnText);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftBtnClickListener != null) {
                    leftBtnClickListener.onClick();
                } else {
                    dismiss();  // 默认条件两个按钮都是dismiss
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView submit = thisView.findViewById(R.id.tv_known);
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
        // This needs the dialog from getDialog, so it can only run once the fragment's dialog
        // exists.
        if(!cancelable) {
            outSideCancelDisable();
        }
    }

    public void setLeftBtnClickListener(ClickListener leftBtnClickListener) {
        this.leftBtnClickListener = leftBtnClickListener;
    }

    public void setRightBtnClickListener(ClickListener rightBtnClickListener) {
        this.rightBtnClickListener = rightBtnClickListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match those read in onActivityCreated; confirmText is not stored, but
        // its value already lives in rightBtnText.
        outState.putString("title", title);
        outState.putString("content", content);
        outState.putString("leftBtnText", leftBtnText);
        outState.putString("rightBtnText", rightBtnText);
        outState.putBoolean("cancelable", cancelable);
    }

    public interface ClickListener {
        void onClick();
    }

    private void outSideCancelDisable() {
        // This applies three locks: outside touches no longer cancel, setCancelable(false) blocks
        // cancel, and the key listener consumes the back key by returning true while other keys
        // pass through.
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(false);
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;//拦截事件
            }
            return false;
        });
    }
}
