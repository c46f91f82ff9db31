/*
 * Builds an AlertDialog around a custom layout with a cancel button and a confirm button, and
 * sizes its window. Builder() must be called to inflate the layout, hook both buttons to the
 * optional listeners and install the view. setWindow then makes the dialog 80% of the screen wide
 * and centred, and the setters chain by returning the dialog.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.ScreenUtil;

public class LocationErrorDialog extends AlertDialog {

    private OnPositiveButtonListener onPositiveButtonListener;
    private OnNegativeButtonListener onNegativeButtonListener;
    TextView tv_location, tv_positive;
    Context context;

    public LocationErrorDialog(Context context) {
        super(context);
        this.context = context;
    }

    public LocationErrorDialog Builder() {
        View view = getLayoutInflater().inflate(R.layout.dialog_location_error, null);
        TextView tv_cancel = view.findViewById(R.id.tv_negivate);
        TextView tv_positive = view.findViewById(R.id.tv_positive);
        this.tv_positive = tv_positive;
        TextView tv_location = view.findViewById(R.id.tv_location);
        // Cancel always dismisses, calling the negative listener first when one is set; every
        // click is also passed to the analytics auto-track helper.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自定义的条目单击事件回调
                if (onNegativeButtonListener != null) {
                    onNegativeButtonListener.onNegative();
                    dismiss();
                } else {
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Confirm dismisses only after calling the positive listener, so with no listener set the
        // dialog stays open.
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自定义的条目单击事件回调
                if (onPositiveButtonListener != null) {
                    onPositiveButtonListener.onPositive();
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.tv_location = tv_location;
        // Zero spacing on all sides lets the layout fill the dialog without the default padding
        // around a custom view.
        setView(view, 0, 0, 0, 0);
        return this;
    }

    //设置窗口参数
    public void setWindow() {
        int widthPixels = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置宽高 - 自适应屏宽
        params.width = (int) (widthPixels * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置居中显示
        params.gravity = Gravity.CENTER;
        //此步骤必须放在param的参数设置之后
        getWindow().setAttributes(params);
        //设置窗口背景
        getWindow().setBackgroundDrawableResource(R.drawable.iosdialog);
    }

    /**
     * Returns this so the call can be chained after Builder().
     */
    public LocationErrorDialog setOnPositiveButtonListener(OnPositiveButtonListener listener) {
        this.onPositiveButtonListener = listener;
        return this;
    }

    public LocationErrorDialog setOnNegativeButtonListener(OnNegativeButtonListener listener) {
        this.onNegativeButtonListener = listener;
        return this;
    }


    public interface OnPositiveButtonListener {
        void onPositive();
    }

    public interface OnNegativeButtonListener {
        void onNegative();
    }
}
