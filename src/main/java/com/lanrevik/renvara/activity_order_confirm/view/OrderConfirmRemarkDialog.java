/*
 * Edits an order remark in a dialog built on BaseDialog. setData seeds the text, and initView
 * fills the field and keeps a live character counter. On confirm it hands the current text to the
 * listener registered with setOnClickListener and then dismisses; cancel dismisses without
 * notifying.
 */
package com.lanrevik.renvara.activity_order_confirm.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.dialog.BaseDialog;

public class OrderConfirmRemarkDialog extends BaseDialog {
    /**
     * Holds the seeded remark and, after that, the latest edit. It stays null when neither setData
     * nor any edit has happened, and confirm passes it unchanged.
     */
    private String value;
    private EditText et_remark;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private TextView tv_character_num;

    public interface OnClickListener {
        void onConfirm(String value);
    }

    private OnClickListener listener;

    @Override
    protected int layoutRes() {
        return R.layout.dialog_order_confirm_remark;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        et_remark = view.findViewById(R.id.et_remark);
        tv_character_num = view.findViewById(R.id.tv_character_num);

        // The text is set before the watcher is added, so seeding does not go through
        // onTextChanged, and the counter is filled by hand on the next line.
        et_remark.setText(value);
        // The counter shows the current length over 50; a 12-character remark reads 12/50.
        tv_character_num.setText(et_remark.length()+"/50");

        tv_cancel.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tv_confirm.setOnClickListener(v -> {
            // Without a listener, confirm only dismisses.
            if(listener != null) {
                listener.onConfirm(value);
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        et_remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each edit replaces value with the whole field text, so after any edit confirm
                // sends the full current content.
                value = charSequence.toString();
                tv_character_num.setText(value.length()+"/50");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    public void setData(String value) {
        this.value = value;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public static OrderConfirmRemarkDialog newInstance() {
        OrderConfirmRemarkDialog fragment = new OrderConfirmRemarkDialog();
        return fragment;
    }

    /**
     * Must be set before the user confirms, or the text is not delivered.
     */
    public void setOnClickListener(OnClickListener listener){
        this.listener = listener;
    }


    public void show(FragmentManager manager, String tag) {
        try {
            // Removes a possibly attached instance before showing. Failures are printed and
            // swallowed.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
