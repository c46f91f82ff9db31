/*
 * Shows a centered dialog for typing a product quantity. The caller passes a starting quantity and
 * an upper bound through setData before the view exists. initView and onResume write the starting
 * quantity into the text field. Confirm checks the typed number against the range 1..max and only
 * then hands it to the registered listener, while the dialog itself stays open. Cancel only
 * dismisses.
 */
package com.lanrevik.renvara.activity_shopping_cart.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.dialog.BaseDialog;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;
import com.dortemex.android.platform.dispatch.R;

public class AddProductNumDialog extends BaseDialog {

    private TextView tv_cancel;
    private TextView tv_confirm;
    private EditText et_num;
    private LinearLayout ll_container;
    private OnClickListener listener;
    /**
     * Starting quantity for the field, set by setData and written into the field again on each
     * resume.
     */
    private int target;
    /**
     * Upper bound for confirm; it stays 0 if setData is never called, so every positive entry then
     * counts as too many.
     */
    private int max;

    public static AddProductNumDialog newInstance() {
        return new AddProductNumDialog();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Detaches any earlier attachment of this same instance before super.show adds it
            // again; any exception from either step is only printed, and the dialog then does not
            // appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int layoutRes() {
        return com.lanrevik.renvara.R.layout.dialog_add_product_num;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setD_Gravity(Gravity.CENTER)
                .setD_Width(ScreenUtil.getScreenWidth(getContext()) - (int) UIUtils.dip2px(getContext(), 53 * 2));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_confirm = rootView.findViewById(com.lanrevik.renvara.R.id.tv_confirm);
        et_num = rootView.findViewById(com.lanrevik.renvara.R.id.et_num);
        ll_container = rootView.findViewById(com.lanrevik.renvara.R.id.ll_container);
        et_num.setText(target + "");
        // Moving the selection to the text length puts the cursor after the last digit, e.g. after
        // both digits for target 12.
        et_num.setSelection(String.valueOf(target).length());
        ViewBgUtil.setShapeBg(ll_container, Color.parseColor("#FFFFFF"), (int) UIUtils.dip2px(getContext(), 4));

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_confirm.getPaint().setFakeBoldText(true);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(et_num.getText().toString())) {
                    int targetNum = Integer.parseInt(et_num.getText().toString());
                    // The upper bound is checked first: entering 15 with max 10 rewrites the field
                    // to "10" and warns without calling the listener, so the user must press
                    // confirm again.
                    if (targetNum > max) {
                        et_num.setText(max + "");
                        et_num.setSelection(String.valueOf(max).length());
                        Toast.makeText(getContext(), "超过库存数量", Toast.LENGTH_LONG).show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Rejects 0 and negative values with the same message used for an empty field.
                    if (targetNum < 1) {
                        Toast.makeText(getContext(), "请输入数量", Toast.LENGTH_LONG).show();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // Only a value in 1..max reaches here; the listener gets it, but the dialog is
                    // not dismissed, so closing it is left to the caller.
                    if (listener != null) {
                        listener.onConfirm(targetNum);
                    }
                } else {
                    Toast.makeText(getContext(), "请输入数量", Toast.LENGTH_LONG).show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Every exit path from this handler records the click exactly once, which is why
                // each early return repeats the call.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener {
        void onConfirm(int num);
    }

    public void setData(int num, int max) {
        this.target = num;
        this.max = max;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field is null until initView has run; resetting it here makes values given to
        // setData after creation show up the next time the dialog resumes.
        if (et_num != null) {
            et_num.setText(target + "");
            et_num.setSelection(String.valueOf(target).length());
        }
    }
}
