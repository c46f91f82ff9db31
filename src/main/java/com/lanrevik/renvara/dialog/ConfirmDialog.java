/*
 * Shows a confirm dialog with an optional title, a message, and either two buttons or only the
 * right button. The constructors fill the text fields. onActivityCreated first restores those
 * fields from saved state, then binds the views, paints a white rounded background and fills the
 * texts. onSaveInstanceState writes the same five values under the same keys, so an instance
 * rebuilt through the no-argument constructor shows the same text. The click callbacks are set
 * through setters and are not saved, so after a rebuild the buttons only report analytics until
 * new callbacks are set.
 */
package com.lanrevik.renvara.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

/**
 * 公共确认弹窗（两个按钮，或单个右侧按钮）
 */
public class ConfirmDialog extends BaseDialog {
    /**
     * Bundle keys shared by onSaveInstanceState and onActivityCreated; both must use the same key
     * for a value to survive recreation.
     */
    private String EXTRA_TITLE = "title";
    private String EXTRA_CONTENT = "content";
    private String EXTRA_LEFT_BTN_TEXT = "leftBtnText";
    private String EXTRA_RIGHT_BTN_TEXT = "rightBtnText";
    private String EXTRA_SINGLE = "single";

    private String title;
    private String content;
    private String leftBtnText;
    private String rightBtnText;
    /**
     * When true, the left button and the divider are hidden and leftBtnText is ignored.
     */
    private boolean isSingle;

    private LinearLayout ll_container;
    private LinearLayout ll_title;
    private LinearLayout ll_content;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_left;
    private TextView tv_right;
    private View vw_line;

    private ClickListener leftBtnClickListener;
    private ClickListener rightBtnClickListener;

    /**
     * Used by the fragment manager when it recreates the dialog; fields come from saved state.
     */
    public ConfirmDialog() {
    }

    /**
     * Builds a two-button dialog with no title; title stays null, so the title row is hidden.
     */
    public ConfirmDialog(String content, String leftBtnText, String rightBtnText) {
        this.content = content;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
    }

    public ConfirmDialog(String title, String content, String leftBtnText, String rightBtnText) {
        this.title = title;
        this.content = content;
        this.leftBtnText = leftBtnText;
        this.rightBtnText = rightBtnText;
    }

    /**
     * Builds a dialog whose title can be null; leftBtnText stays null, and the left button only
     * shows if isSingle is false.
     */
    public ConfirmDialog(String title, String content, String rightBtnText, boolean isSingle) {
        this.title = title;
        this.content = content;
        this.isSingle = isSingle;
        this.rightBtnText = rightBtnText;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        // Saved values replace whatever the constructor set, since after recreation the
        // constructor fields are empty.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(EXTRA_TITLE);
            content = savedInstanceState.getString(EXTRA_CONTENT);
            leftBtnText = savedInstanceState.getString(EXTRA_LEFT_BTN_TEXT);
            rightBtnText = savedInstanceState.getString(EXTRA_RIGHT_BTN_TEXT);
            isSingle = savedInstanceState.getBoolean(EXTRA_SINGLE);
        }

        ll_container = view.findViewById(R.id.ll_container);
        ll_title = view.findViewById(R.id.ll_title);
        ll_content = view.findViewById(R.id.ll_content);
        tv_title = view.findViewById(R.id.tv_title);
        tv_content = view.findViewById(R.id.tv_content);
        tv_left = view.findViewById(R.id.tv_left);
        tv_right = view.findViewById(R.id.tv_right);
        vw_line = view.findViewById(R.id.vw_line);

        // White background with a 4dp corner radius, converted to pixels for the current screen
        // density.
        ViewBgUtil.setShapeBg(ll_container, Color.parseColor("#FFFFFF"), (int) UIUtils.dip2px(getContext(), 4));

        // Only null hides the title row; an empty string keeps the row visible with blank text.
        if (title == null) {
            ll_title.setVisibility(View.GONE);
        } else {
            tv_title.setText(title);
        }
        // Single mode hides both the left button and the divider, so the right button stands
        // alone.
        if (isSingle) {
            tv_left.setVisibility(View.GONE);
            vw_line.setVisibility(View.GONE);
            tv_content.setText(content);
            tv_right.setText(rightBtnText);
        } else {

            tv_content.setText(content);
            tv_left.setText(leftBtnText);
            tv_right.setText(rightBtnText);
        }

        // The listener lambdas read the callback fields when a click happens, so setters called
        // after the dialog is shown still take effect.
        initListener();
    }

    private void initListener() {
        // Neither button dismisses the dialog itself; the caller's callback must call dismiss if
        // the dialog should close. Analytics tracking runs after the callback.
        tv_left.setOnClickListener(v -> {
            if (leftBtnClickListener != null) {
                leftBtnClickListener.onClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_right.setOnClickListener(v -> {
            if (rightBtnClickListener != null) {
                rightBtnClickListener.onClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected int layoutRes() {
        return R.layout.dialog_confirm;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(EXTRA_TITLE, title);
        outState.putString(EXTRA_CONTENT, content);
        outState.putString(EXTRA_LEFT_BTN_TEXT, leftBtnText);
        outState.putString(EXTRA_RIGHT_BTN_TEXT, rightBtnText);
        outState.putBoolean(EXTRA_SINGLE, isSingle);
        super.onSaveInstanceState(outState);
    }

    public void setLeftBtnClickListener(ClickListener leftBtnClickListener) {
        this.leftBtnClickListener = leftBtnClickListener;
    }

    public void setRightBtnClickListener(ClickListener rightBtnClickListener) {
        this.rightBtnClickListener = rightBtnClickListener;
    }

    public interface ClickListener {
        void onClick();
    }


}
