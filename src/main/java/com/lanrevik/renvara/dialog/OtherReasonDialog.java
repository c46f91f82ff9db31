package com.lanrevik.renvara.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.model.DictionaryNameEntity;
import com.lanrevik.renvara.utils.KeyboardUtils;
import com.lanrevik.renvara.utils.ScreenUtil;
import com.lanrevik.renvara.utils.amap.ToastUtil;

/**
 * Collects a free-text cancellation reason. onCreate reads a base DictionaryNameEntity from the
 * "otherreason" argument. A live counter shows the length out of 20. Confirm requires non-blank
 * trimmed text, dismisses the dialog, and passes the listener a copy of the entity with the
 * trimmed text as the third copy argument and the other fields carried over. The keyboard opens
 * with the dialog, and the first time it reports a height the window height is set once to fit
 * above it. Every dismissal hides the keyboard and notifies OnDismissListener.
 */
public class OtherReasonDialog extends BaseDialog {
    private TextView tv_num_restrict;
    private EditText et_other_reason;

    private TextView tv_cancel;
    private TextView tv_sure;
    /**
     * Limits the height adjustment to the first positive keyboard height for this dialog instance.
     */
    private boolean confirmHeight = false;
    private OnSureListener mOnSureListener;
    private OnDismissListener mOnDismissListener;
    private DictionaryNameEntity otherreason;


    public OtherReasonDialog() {
    }

    @Override
    protected int layoutRes() {
        return R.layout.dialog_cancelorder_other_reason;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        tv_num_restrict = view.findViewById(R.id.tv_num_restrict);
        et_other_reason = view.findViewById(R.id.et_other_reason);
        et_other_reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s != null) {
                    tv_num_restrict.setText(s.length() + "/20");
                    // Only a length of exactly 20 gets the highlight colour; this watcher does not
                    // cap input, so longer text shows gray again.
                    if (s.length() == 20)
                        tv_num_restrict.setTextColor(getResources()
                                .getColor(R.color.price_carpart));
                    else
                        tv_num_restrict.setTextColor(getResources()
                                .getColor(R.color.light_gray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> {

            KeyboardUtils.hideSoftInput(et_other_reason);
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        tv_sure = view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(v -> {
            // Text made only of spaces counts as empty, so a toast is shown and the handler stops
            // after logging analytics.
            if (TextUtils.isEmpty(et_other_reason.getText().toString().trim())) {
                ToastUtil.show(getContext(), "请输入其他原因");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // Without a base entity or a listener, a valid confirm leaves the dialog open.
            if (otherreason != null && mOnSureListener != null) {
                dismiss();
                DictionaryNameEntity entity = otherreason.copy(otherreason.getTypeName(), otherreason.getDictionaryId(), et_other_reason.getText().toString().trim(), otherreason.getDictionaryValue(), otherreason.getDisplayNo());
                mOnSureListener.onCancel(entity);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        KeyboardUtils.showSoftInput(et_other_reason);
        // 软键盘首次弹出时按键盘高度调整弹窗高度
        KeyboardUtils.registerSoftInputChangedListener(getActivity(), height -> {
            // The getDialog check skips keyboard callbacks that arrive after the dialog is gone,
            // since the listener is registered on the activity.
            if (height > 0 && getDialog() != null && !confirmHeight) {
                WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
                // Height is 70% of the screen minus the keyboard height. For example, 2000 * 0.7 -
                // 800 = 600px.
                lp.height = (int) (ScreenUtil.getScreenHeight(getContext()) * 0.7 - height);
                getDialog().getWindow().setAttributes(lp);
                confirmHeight = true;
            }
        });

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            otherreason = (DictionaryNameEntity) bundle.getSerializable("otherreason");
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Hiding the keyboard here covers every way of closing, including cancel, confirm and
        // system dismissal. The dismiss callback runs after the superclass has handled the
        // dismissal.
        KeyboardUtils.hideSoftInput(et_other_reason);
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.dismiss();
        }
    }

    public void setOnSureListener(OnSureListener sureListener) {
        mOnSureListener = sureListener;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        mOnDismissListener = dismissListener;
    }

    /**
     * Receives the copied entity carrying the typed text when the user confirms.
     */
    public interface OnSureListener {
        void onCancel(DictionaryNameEntity reason);
    }

    public interface OnDismissListener {
        void dismiss();
    }


}
