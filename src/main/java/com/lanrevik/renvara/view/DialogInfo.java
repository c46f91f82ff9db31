/*
 * Shows a centred alert dialog built from the dialoginfo layout, with a sure button and a cancel
 * button. Callers construct it, then call Builder() to inflate the view, wire the buttons and size
 * the window. The listener setters return the same instance for chaining. Listeners are read when
 * a button is tapped, so they may be set before or after Builder().
 */
package com.lanrevik.renvara.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.ScreenUtil;

public class DialogInfo extends AlertDialog {


    private OnNegativeButtonListener onNegativeButtonListener;
    private OnPositiveButtonListener onPositiveButtonListener;
    /**
     * Kept so Builder can look up the screen width.
     */
    Context context;

    public DialogInfo(Context context) {
        super(context);
        this.context = context;
    }

    public DialogInfo Builder() {
        View view = getLayoutInflater().inflate(R.layout.dialoginfo, null);
        Button btnSure = (Button) view.findViewById(R.id.btn_sure);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A negative listener replaces the default dismissal, so that listener must close
                // the dialog itself if closing is wanted.
                if (onNegativeButtonListener != null) {
                    onNegativeButtonListener.onNegative();
                } else {
                    dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses only after a positive listener has run; with none set,
                // tapping sure leaves the dialog open.
                if (onPositiveButtonListener != null) {
                    onPositiveButtonListener.onPositive();
                dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        setView(view, 0, 0, 0, 0);
        int screenWidth = ScreenUtil.getScreenWidth(context);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is 90% of the screen width, e.g. 972 px on a 1080 px screen, and its height
        // follows the content.
        params.width = (int) (screenWidth * 0.9);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        return this;
    }

    public DialogInfo setOnPositiveButtonListener(OnPositiveButtonListener onPositiveButtonListener) {
        this.onPositiveButtonListener = onPositiveButtonListener;
        return this;
    }

    public DialogInfo setOnNegativeButtonListener(OnNegativeButtonListener onNegativeButtonListener) {
        this.onNegativeButtonListener = onNegativeButtonListener;
        return this;
    }

    public interface OnPositiveButtonListener {
        void onPositive();
    }

    public interface OnNegativeButtonListener {
        void onNegative();
    }
}
