/*
 * Bottom sheet that offers to save a photo or cancel. Save only forwards to the ViewClickListener
 * and leaves closing to the caller, while cancel dismisses the sheet directly.
 */
package com.lanrevik.renvara.dialog;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;

/**
 * 图片保存dialog
 **/
public class MoneyRecevingSavePhotoDialog extends BaseDialog {
    private TextView tv_save;
    private TextView tv_cancel;
    private ViewClickListener listener;

    @Override
    public void initView(View view) {
        super.initView(view);
        tv_save = view.findViewById(R.id.tv_save);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        // With no listener set, tapping save does nothing except log analytics.
        tv_save.setOnClickListener(v -> {
            if (listener!=null){
                listener.onSavePhoto();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_cancel.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setViewClickListener(ViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int layoutRes() {
        return R.layout.dialog_money_receiving_save_photo;
    }

    /**
     * Callback for the save button; the implementer is responsible for dismissing the sheet.
     */
    public interface ViewClickListener{
        void onSavePhoto();
    }


}
