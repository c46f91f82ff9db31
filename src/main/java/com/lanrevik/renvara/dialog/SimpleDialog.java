/*
 * Modal confirmation dialog with a title, a message and two text buttons. The constructor stores
 * the four strings, and onCreate lays them out in a card sized to 80% of the screen width. Both
 * buttons only report to the OnBtnClickListener given through setBtnClickListener. The dialog
 * never closes itself, so the listener has to call dismiss.
 */
package com.lanrevik.renvara.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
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
    private String leftText;
    private String rightText;
    private OnBtnClickListener listener;

    public SimpleDialog(Context context, String title, String content, String leftText, String rightText) {
        super(context, R.style.dialog);
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        setCanceledOnTouchOutside(false);
        LinearLayout ll_contanier = findViewById(R.id.ll_container);
        // The cast requires ll_container to sit inside a FrameLayout. The width is 0.8 of the
        // screen width truncated to int; for example, 1080 px gives 864 px.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ll_contanier.getLayoutParams();
        layoutParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8);
        ll_contanier.setLayoutParams(layoutParams);
        // Gives the card a white background with corners of 4 dp converted to pixels.
        ViewBgUtil.setShapeBg(ll_contanier, getContext().getResources().getColor(R.color.white), (int) UIUtils.dip2px(getContext(), 4));
        // The title id comes from another package's R class rather than this app's.
        TextView tv_title = (TextView) this.findViewById(com.baijiayun.livecore.R.id.tv_title);
        TextView tv_content1 = (TextView) this.findViewById(R.id.tv_content1);
        TextView tv_left = (TextView) this.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) this.findViewById(R.id.tv_right);
        tv_title.setText(title);
        tv_content1.setText(content);
        tv_left.setText(leftText);

        tv_right.setText(rightText);

        // The listener is read at click time, so setBtnClickListener may be called before or after
        // show. Without a listener, the buttons only record the click.
        tv_left.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLeftClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tv_right.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRightClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Swallow the back key so the dialog can only be closed via its buttons
        this.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

    }

    public void setBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnBtnClickListener {
        void onLeftClick();

        void onRightClick();
    }
}
