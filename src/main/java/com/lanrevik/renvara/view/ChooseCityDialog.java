/*
 * Shows a centred dialog asking whether to switch to a located city, with a negative and a
 * positive text button. Builder() inflates the choosecity layout, keeps the location and positive
 * text views, and attaches click handlers that read whichever listeners were set through the
 * chained setters. setData() writes into those views, so it depends on Builder() having run first.
 * setWindow() sizes the window to 80% of screen width and applies a rounded background. Each
 * button click is also reported to the Sensors Data auto-track helper.
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.ScreenUtil;

public class ChooseCityDialog extends AlertDialog{

    /**
     * Kept so setWindow() can ask ScreenUtil for the screen width.
     */
    Context context;
    TextView tv_location;
    TextView tv_positive;
    //确定按钮
    private OnPositiveButtonListener onPositiveButtonListener;
    //取消按钮
    private OnNegativeButtonListener onNegativeButtonListener;

    public ChooseCityDialog(Context context) {
        super(context);
        this.context = context;
    }

    //定义监听接口
    public interface OnNegativeButtonListener {
        void onNegative();
    }
    public interface OnPositiveButtonListener {
        void onPositive();
    }

    /**
     * Must run before setData(), which writes into the text views looked up here; returns this so
     * calls can be chained.
     */
    public ChooseCityDialog Builder(){
        View v = getLayoutInflater().inflate(R.layout.choosecity, null);
        TextView tv_negative = (TextView) v.findViewById(R.id.tv_negivate);
        tv_positive = (TextView) v.findViewById(R.id.tv_positive);
        tv_location = (TextView) v.findViewById(R.id.tv_location);

        // Both branches dismiss the dialog, and the listener is called first when one is
        // registered.
        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onNegativeButtonListener != null) {
                    onNegativeButtonListener.onNegative();
                    dismiss();
                } else {
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPositiveButtonListener != null){
                    onPositiveButtonListener.onPositive();
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Zero spacing on all four sides lets the inflated layout fill the dialog content area
        // without default padding.
        setView(v,0,0,0,0);
        return this;
    }
    /**
     * Relies on Builder() having assigned the text views; it also relabels the positive button.
     */
    public ChooseCityDialog setData(String data){
        tv_location.setText("定位到您在"+data+"，是否切换到当前位置？");
        tv_positive.setText("切换");
        return this;
    }

    public void setWindow() {

        int width = ScreenUtil.getScreenWidth(context);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // On a screen 1080 pixels wide this gives 864; the cast drops any fraction.
        layoutParams.width = (int) (width*0.80);//宽度为屏幕宽度的80%
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        getWindow().setAttributes(layoutParams);
        //设置圆角背景
        getWindow().setBackgroundDrawableResource(R.drawable.iosdialog);
    }
    /**
     * The click handler reads this field on each tap, so a listener set after Builder() still
     * takes effect.
     */
    public ChooseCityDialog setOnPositiveButtonListener(OnPositiveButtonListener onPositiveButtonListener) {
        this.onPositiveButtonListener = onPositiveButtonListener;
        return this;
    }

    public ChooseCityDialog setOnNegativeButtonListener(OnNegativeButtonListener onNegativeButtonListener) {
        this.onNegativeButtonListener = onNegativeButtonListener;
        return this;
    }
}
