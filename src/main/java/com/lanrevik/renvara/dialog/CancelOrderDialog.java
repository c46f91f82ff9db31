/*
 * Asks for a reason for cancelling an order. An input filter caps the reason box at
 * MAX_CHARACTER_COUNT characters, and a watcher keeps a "typed/100" counter in step with it. The
 * two buttons report to the caller's ViewClickListener. Confirm reaches the listener only after
 * checkReason accepts the trimmed text. Cancel is passed straight through, and neither path
 * dismisses the dialog here.
 */
package com.lanrevik.renvara.dialog;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.dortemex.android.platform.dispatch.R;

public class CancelOrderDialog extends BaseDialog implements View.OnClickListener {
    private ViewClickListener listener;
    private TextView tvCancel;
    private TextView tvConfirm;
    private EditText etReason;
    private TextView tvCharacterNum;//已输入字符数
    /**
     * The input filter, the counter text and checkReason all share this value, so changing it
     * moves all three.
     */
    private static final int MAX_CHARACTER_COUNT = 100;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvConfirm = rootView.findViewById(com.lanrevik.renvara.R.id.tv_confirm);
        TextView tvTitle = rootView.findViewById(com.baijiayun.livecore.R.id.tv_title);
        tvTitle.getPaint().setFakeBoldText(true);
        etReason = rootView.findViewById(com.lanrevik.renvara.R.id.et_reason);
        tvCharacterNum = rootView.findViewById(com.lanrevik.renvara.R.id.tv_character_num);
        tvCharacterNum.setText("0/" + MAX_CHARACTER_COUNT);

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvConfirm.getPaint().setFakeBoldText(true);

        etReason.addTextChangedListener(textWatcher);
        // LengthFilter drops any characters past 100, whether they are typed or pasted.
        etReason.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CHARACTER_COUNT)});
    }

    @Override
    protected int layoutRes() {
        return com.lanrevik.renvara.R.layout.cancel_order_dialog_layout;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            listener.onCancelBtnClick();
        } else if (id == com.lanrevik.renvara.R.id.tv_confirm) {
            if (checkReason()) {
                // The listener gets the text as typed, untrimmed, even though the check used a
                // trimmed copy.
                listener.onConfirmBtnClick(etReason.getText().toString());
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private boolean checkReason() {
        // Trimming comes first, so a reason of only spaces such as "   " has length 0 and is
        // rejected with the fill-in prompt.
        String reason = etReason.getText().toString().trim();
        if (reason.length() > MAX_CHARACTER_COUNT) {
            // A BaseActivity host shows the message through its own Toast helper, and any other
            // host falls back to the platform Toast.
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).Toast("最多输入" + MAX_CHARACTER_COUNT + "字");
            } else {
                Toast.makeText(getContext(), "最多输入" + MAX_CHARACTER_COUNT + "字", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        if (reason.length() == 0) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).Toast(getString(com.lanrevik.renvara.R.string.please_fill_apply_reason));
            } else {
                Toast.makeText(getContext(), getString(com.lanrevik.renvara.R.string.please_fill_apply_reason), Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    public void setViewClickListener(ViewClickListener listener) {
        this.listener = listener;
    }

    public interface ViewClickListener {
        void onCancelBtnClick();

        void onConfirmBtnClick(String reason);
    }

    /**
     * This is set up when the dialog object is constructed, so it already exists when initView
     * attaches it to etReason.
     */
    private android.text.TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The count includes untrimmed characters. At 99 the counter shows "99/100" in grey,
            // and reaching the 100 limit turns it red.
            int length = etReason.getText().toString().length();
            tvCharacterNum.setText(length + "/" + MAX_CHARACTER_COUNT);
            if (length == MAX_CHARACTER_COUNT) {
                tvCharacterNum.setTextColor(Color.parseColor("#F03744"));
            } else {
                tvCharacterNum.setTextColor(Color.parseColor("#999999"));
            }
        }
    };

}
