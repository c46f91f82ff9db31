/*
 * Lets the user read a contract PDF and sign it with a code sent by SMS. initView reads the PDF
 * URL, mobile number and contract model from the intent, embeds a PDFViewFragment, and wires up
 * the agree checkbox, the send-code button and the sign button. Both network calls send the
 * contract code and id through the shared client, tagged with a method name; notifyDataChanged and
 * handleErrorMessage branch on that tag. A successful send starts a 60-second countdown that locks
 * the send button, and a successful sign closes the screen.
 */
package com.lanrevik.renvara.contract;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaeger.library.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.contract.model.ContractModel;
import com.lanrevik.renvara.dialog.LoadingDialogKt;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.UIUtils;
import com.lanrevik.renvara.utils.ViewBgUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SignContractActivity extends BaseActivity {
    /**
     * Intent key for the serialized ContractModel that both requests rely on.
     */
    public static final String EXTRA_CONTRACT = "contract";
    private String pdfUrl;

    private LinearLayout llDelete;

    private EditText etVerifyCode;

    private CheckBox checkBox;

    private TextView tvSign;

    private TextView tvSendVerifyCode;

    private TextView tvCancel;

    private TimeCount time;
    private String mobile;

    private ContractModel contractModel;
    /**
     * Request tags passed to postRequestJ and read back from the response's "method" field to tell
     * the two replies apart.
     */
    private final String METHOD_SEND_VERIFY_CODE = "send_verify_code";
    private final String METHOD_SIGN = "sign";
    LoadingDialogKt progressUtil;

    {
        // Set in an instance initializer, so the layout id is already assigned when onCreate runs.
        activity_LayoutId = R.layout.activity_sign_contract;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        StatusBarUtil.setColor(SignContractActivity.this, Color.parseColor("#f6f6f6"), 0);
        StatusBarUtil.setLightMode(this);
        progressUtil = LoadingDialogKt.newInstance();
        progressUtil.setD_FgTag("loading").setD_DimAmount(0f).setD_OutCancel(false);
    }

    @Override
    public boolean resetSoftInputMode() {
        // Resizes the window when the keyboard opens, so the code field and buttons stay
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // The PDF URL and mobile number are read under plain string keys, while the contract uses
        // EXTRA_CONTRACT.
        pdfUrl = getIntent().getStringExtra("pdf_url");
        mobile = getIntent().getStringExtra("mobile");
        contractModel = (ContractModel) getIntent().getSerializableExtra(EXTRA_CONTRACT);
        FragmentManager fm = getSupportFragmentManager();
        // A recreated screen keeps the fragment the system restored instead of adding a second one.
        PDFViewFragment pdfFragment = (PDFViewFragment) fm.findFragmentByTag("SignContractActivity_PDFViewFragment");
        if (pdfFragment == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            pdfFragment = PDFViewFragment.newInstance(pdfUrl);
            transaction.add(R.id.fl_container, pdfFragment, "SignContractActivity_PDFViewFragment");
            transaction.commit();
        }

        // The listener is set on every pass, including on a fragment the system restored, because
        // the listener field is not saved with the fragment.
        pdfFragment.setOnPdfFragmentClickListener(() -> {
            startActivity(new Intent(this, CommonPdfViewActivity.class).putExtra("pdf_url", pdfUrl));
        });

        tvSendVerifyCode = findViewById(R.id.tv_send_verify_code);
        ViewBgUtil.setShapeBg(tvSendVerifyCode, getResources().getColor(R.color.white), Color.parseColor("#333333"),
                1, (int) UIUtils.dip2px(this, 14));
        TextView tvMobile = findViewById(R.id.tv_mobile);
        tvMobile.setText("认证手机号: " + mobile);
        etVerifyCode = findViewById(R.id.et_verify_code);
        llDelete = findViewById(R.id.ll_delete);
        llDelete.setOnClickListener(v -> {
            etVerifyCode.setText("");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        checkBox = findViewById(R.id.checkbox);
        findViewById(R.id.tv_agree_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label toggles the checkbox, so the text works as part of the hit
                // area.
                checkBox.setChecked(!checkBox.isChecked());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvCancel = findViewById(com.dortemex.android.platform.dispatch.R.id.tv_cancel);
        tvSign = findViewById(R.id.tv_sign);

        tvCancel.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ViewBgUtil.setShapeBg(tvCancel, getResources().getColor(R.color.white_text_color),
                getResources().getColor(R.color.accent_red), 1, (int) UIUtils.dip2px(this, 18));
        ViewBgUtil.setShapeBg(tvSign, getResources().getColor(R.color.accent_red), (int) UIUtils.dip2px(this, 18));

        findViewById(com.dortemex.android.platform.dispatch.R.id.ll_back).setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        tvSign.setOnClickListener(v -> {
            sign();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 设置发送验证码点击事件
        tvSendVerifyCode.setOnClickListener(v -> {
            // A code can only be requested after the user agrees; sign() applies the same check
            // again.
            if (checkBox.isChecked()) {
                getVerifyCode();
            } else {
                Toast("请先阅读合同并同意签署");
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 监听输入，在有输入的时候才展示删除按钮
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the field has text.
                if (TextUtils.isEmpty(s.toString())) {
                    llDelete.setVisibility(View.GONE);
                } else {
                    llDelete.setVisibility(View.VISIBLE);
                }
            }
        });

        // 验证码重发倒计时60秒
        time = new TimeCount(60000, 1000);

    }


    public void getVerifyCode() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Puts the same contract identifiers into both requests, and sign also adds the
            // entered code.
            jsonObject.put("contractCode", contractModel.getContractCode());
            jsonObject.put("contractId", contractModel.getContractId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The loading dialog is dismissed in either notifyDataChanged or handleErrorMessage,
        // whichever reply arrives.
        progressUtil.show(getSupportFragmentManager());
        client.postRequestJ(METHOD_SEND_VERIFY_CODE, URL.HTTP_CONTRACT_VERIFY_CODE, jsonObject, getActivityKey(), true);
    }

    public void sign() {
        String verifyCode = etVerifyCode.getText().toString().trim();
        // The checkbox is checked before the code, so an unchecked box shows the agree prompt even
        // when the field is empty.
        if (!checkBox.isChecked()) {
            Toast("请先阅读合同并同意签署");
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            Toast("请输入验证码");
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contractCode", contractModel.getContractCode());
            jsonObject.put("contractId", contractModel.getContractId());
            jsonObject.put("signMobileCode", verifyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressUtil.show(getSupportFragmentManager());
        client.postRequestJ(METHOD_SIGN, URL.HTTP_CONTRACT_SIGN, jsonObject, getActivityKey(), true);
    }

    /**
     * Drives the resend countdown on the send-code button: grey and unclickable while counting,
     * then restored.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Skips view updates once the activity is closing.
            if (!isFinishing() && !isDestroyed()) {
                tvSendVerifyCode.setText("重新发送");
                ViewBgUtil.setShapeBg(tvSendVerifyCode, getResources().getColor(R.color.white),
                        Color.parseColor("#333333"), 1, (int) UIUtils.dip2px(SignContractActivity.this, 14));
                tvSendVerifyCode.setTextColor(getResources().getColor(R.color.yanzma_txt));
                tvSendVerifyCode.setClickable(true);
            }

        }

        @Override
        public void onTick(long l) {
            if (!isFinishing() && !isDestroyed()) {
                ViewBgUtil.setShapeBg(tvSendVerifyCode, getResources().getColor(R.color.white),
                        Color.parseColor("#c1c1c1"), 1, (int) UIUtils.dip2px(SignContractActivity.this, 14));
                tvSendVerifyCode.setTextColor(getResources().getColor(R.color.yanzma));
                tvSendVerifyCode.setClickable(false);
                // Shows whole seconds left, for example 59000 ms shows "59秒".
                tvSendVerifyCode.setText((l / 1000) + "秒");
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not outlive the screen.
        time.cancel();
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        super.notifyDataChanged(jsonObject);
        // Dismissed first so the dialog closes no matter which reply this is.
        progressUtil.dismiss();
        try {
            JSONObject body = new JSONObject(jsonObject.optString("body"));
            // The tag comes from the outer object, not from the parsed body.
            String method = jsonObject.optString("method");
            if (METHOD_SEND_VERIFY_CODE.equals(method)) {
                Toast("验证码已发送");
                etVerifyCode.requestFocus();
                time.start();
            } else if (METHOD_SIGN.equals(method)) {
                // Uses the application context because the activity finishes right after.
                Toast.makeText(getApplicationContext(), "合同签署成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int handleErrorMessage(@NonNull Message msg) {
        progressUtil.dismiss();
        try {
            // Looks for the tag in the body first and falls back to the outer object; any parse
            // failure is ignored.
            JSONObject jsonObject = (JSONObject) msg.obj;
            JSONObject body = new JSONObject(jsonObject.optString("body"));
            String method = body.optString("method");
            method = TextUtils.isEmpty(method) ? jsonObject.optString("method") : method;
            if (METHOD_SIGN.equals(method)) {
                // Only failed sign requests are reported as a monitor event.
                AppUtil.reportMonitorEvent("contract_sign");
            }
        } catch (Exception e) {

        }
        // The base class still handles every error after this.
        return super.handleErrorMessage(msg);
    }
}
