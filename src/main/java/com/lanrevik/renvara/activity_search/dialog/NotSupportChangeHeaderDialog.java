/*
 * Shows a fixed notice dialog whose only action is a tap on its text, which is passed to a
 * listener set through setBtnClickListener. onCreate builds the content when the dialog is first
 * shown. It sizes the content to 80% of the screen width and gives it a white rounded background.
 * A tap outside does not close it, and the tap handler leaves closing to the listener.
 */
package com.lanrevik.renvara.activity_search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

public class NotSupportChangeHeaderDialog extends Dialog {

    private ClickListener listener;
    
    public NotSupportChangeHeaderDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.not_support_change_header_dialog);
        setCanceledOnTouchOutside(false);

        LinearLayout ll = findViewById(R.id.ll_content_wrapper);
        LinearLayout.LayoutParams llParams = (LinearLayout.LayoutParams) ll.getLayoutParams();
        // The wrapper is 80% of the screen width, and the background is white with corners of 8 dp
        // converted to pixels.
        llParams.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.8);
        ll.setLayoutParams(llParams);
        ViewBgUtil.setShapeBg(ll, getContext().getResources().getColor(R.color.white),
                (int) UIUtils.dip2px(getContext(), 8));

        TextView text = findViewById(R.id.text1);
        text.getPaint().setFakeBoldText(true);
        // A tap does not dismiss the dialog, and with no listener set it is only tracked.
        text.setOnClickListener(v-> {
            if (listener != null) {
                listener.onClick();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        
    }

    public void setBtnClickListener(ClickListener l) {
        this.listener = l;
    }
    
    public interface ClickListener {
        void onClick();
    }
    
}
