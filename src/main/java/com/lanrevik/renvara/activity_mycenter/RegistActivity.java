/*
 * Runs a sign-up screen where the user enters a store name, a mobile number and an SMS code, and
 * must tick the privacy agreement in privacyView. initView wires the fields, the focus underlines
 * and the code button, which posts a GetValidateCode request; loginMendianClcik validates the form
 * and posts a RegisterBySms request. Both requests go through the inherited client with this
 * activity's key, and their replies come back to notifyDataChanged, which switches on the echoed
 * method name. A reply that reports a sent code starts TimeCount, which locks the code button for
 * 60 seconds. A registration reply whose data flag is true closes the screen.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.SingleOnClickListener;
import com.lanrevik.renvara.view.AgreeWithPrivacyView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {

    Button btn_yanzm;

    EditText ed_yanzm;
    EditText ed_name;
    EditText ed_store_name;
    View name_line;
    View yanzm_line;
    View store_name_line;
    /**
     * Copied in onCreate from the optional intent extra of the same name.
     */
    private String need_to_login;

    /**
     * 验证码秒数倒计时
     */
    private TimeCount time;

    /**
     * Its isAgree state gates registration, and a change to agreed calls initThirdPartLibs on the
     * application.
     */
    private AgreeWithPrivacyView privacyView;

    public RegistActivity() {
        // Chooses regist_lay as this screen's layout through the inherited activity_LayoutId
        // field.
        activity_LayoutId = R.layout.regist_lay;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowCheckNet = false;
        cancelFullProgressView();
        // Paints the status bar white with alpha 0 and switches it to light mode so its icons stay
        // visible on white.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(this);
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("need_to_login"))
                need_to_login = getIntent().getStringExtra("need_to_login");
        }
        // Restores the application-wide privacy flag after the activity is recreated, pairing with
        // onSaveInstanceState below.
        if (savedInstanceState != null) {
            LesvinAppApplication.getApplication().notAgreePrivacyOnStartPage = savedInstanceState.getBoolean("extra_not_agree_on_start_page");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a true flag is written, so a bundle without the key restores as false through
        // getBoolean's default.
        if (LesvinAppApplication.getApplication().notAgreePrivacyOnStartPage)
            outState.putBoolean("extra_not_agree_on_start_page", true);
    }

    /**
     * Checks run in a fixed order and only the first failure reacts: privacy agreement, non-blank
     * store name, non-empty phone (shake only, no toast), phone length of at least 11, code length
     * of at least 4. Unlike the code button, this path does not require a leading 1, so
     * "23000000000" passes here.
     */
    public void loginMendianClcik(View v) {
        if (!privacyView.isAgree()) {
            Toast(getString(R.string.agree_privacy));
            return;
        }
        if (TextUtils.isEmpty(ed_store_name.getText().toString().trim())) {
            Toast("请输入您的门店名称");
            ed_store_name.startAnimation(shake);
        }else {
            if (ed_name.getText().toString().length() == 0) {
                ed_name.startAnimation(shake);
            } else {
                if (ed_name.getText().toString().length() < 11) {
                    Toast("请输入正确的手机号");
                    ed_name.startAnimation(shake);
                } else {
                    if (ed_yanzm.getText().toString().length() < 4) {
                        Toast("请输入正确验证码");
                        ed_yanzm.startAnimation(shake);
                    } else {
                        LoadingDialog.getInstance().ShowLoading(this,contentView,false);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("option", "Login");
                            // The trim above applies only to the emptiness check, so the store
                            // name is sent with any surrounding spaces.
                            object.put("userName", ed_store_name.getText().toString());
                            object.put("mobile", ed_name.getText().toString());
                            object.put("validateCode", ed_yanzm.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The "RegisterBySms" tag is what notifyDataChanged later reads back as
                        // the method name to pick the success branch.
                        client.postRequestJ("RegisterBySms", URL.HTTP_USER_REGISTER,object,getActivityKey(), false);
                    }
                }
            }
        }
    }

    /**
     * 初始化界面
     */
    @Override
    protected void initView() {
        super.initView();
        contentView.setBackgroundResource(R.color.bg_listview);
        setTitleText("会员注册");
        // Sixty seconds with one-second ticks; the timer is only started once a code is reported
        // sent.
        time = new TimeCount(60000, 1000);
        store_name_line = findViewById(R.id.store_name_line);
        name_line = findViewById(R.id.name_line);
        yanzm_line = findViewById(R.id.yanzm_line);
        ed_store_name = (EditText) findViewById(R.id.ed_store_name);
        ed_name = (EditText) findViewById(R.id.ed_name);
        // Prefills the phone field when the caller passes a non-empty phoneNo extra.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("phoneNo") && !TextUtils.isEmpty(getIntent().getStringExtra("phoneNo")))
                ed_name.setText(getIntent().getStringExtra("phoneNo"));
        }
        ed_yanzm = (EditText) findViewById(R.id.ed_yanzm);
        btn_yanzm = (Button) findViewById(R.id.btn_yanzm);
        btn_yanzm.setOnClickListener(new SingleOnClickListener() {

            @Override
            public void onSingleClick(View v) {
                if (ed_name.getText().toString().length()==0) {
                    ed_name.startAnimation(shake);
                } else {
                    // Accepts exactly 11 characters starting with 1, e.g. "13000000000"; a
                    // 10-character or 2-prefixed number gets the format toast and no request.
                    if (ed_name.getText().toString().startsWith("1") && ed_name.getText().toString().length() == 11) {
                        LoadingDialog.getInstance().ShowLoading(RegistActivity.this,contentView,false);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("option", "GetValidateCode");
                            object.put("username", ed_name.getText().toString());
                            // The same phone number is sent as both username and mobiles.
                            object.put("mobiles", ed_name.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The button stays clickable while this request is in flight, because the
                        // countdown starts only when the reply arrives.
                        client.postRequestJ("GetValidateCode", URL.HTTP_URL_GetValidateCodeJ, object,getActivityKey());
                    } else {
                        Toast.makeText(RegistActivity.this, "手机格式不正确!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Focused fields get a 2dp red underline, unfocused ones a gray underline of 1 raw pixel;
        // the cast needs each line view to sit in a LinearLayout.
        ed_store_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    store_name_line.setBackgroundResource(R.color.accent_red);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) store_name_line.getLayoutParams();
                    layoutParams.height = MassageUtils.dip2px(2);
                    store_name_line.setLayoutParams(layoutParams);
                } else {
                    store_name_line.setBackgroundResource(R.color.txt_light_gray);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) store_name_line.getLayoutParams();
                    layoutParams.height = 1;
                    store_name_line.setLayoutParams(layoutParams);
                }
            }
        });
        // Same underline handling as the store name field, applied to the phone field's line.
        ed_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    name_line.setBackgroundResource(R.color.accent_red);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) name_line.getLayoutParams();
                    layoutParams.height = MassageUtils.dip2px(2);
                    name_line.setLayoutParams(layoutParams);
                } else {
                    name_line.setBackgroundResource(R.color.txt_light_gray);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) name_line.getLayoutParams();
                    layoutParams.height = 1;
                    name_line.setLayoutParams(layoutParams);
                }
            }
        });

        // Same underline handling, applied to the code field's line.
        ed_yanzm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    yanzm_line.setBackgroundResource(R.color.accent_red);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) yanzm_line.getLayoutParams();
                    layoutParams.height = MassageUtils.dip2px(2);
                    yanzm_line.setLayoutParams(layoutParams);
                } else {
                    yanzm_line.setBackgroundResource(R.color.txt_light_gray);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) yanzm_line.getLayoutParams();
                    layoutParams.height = 1;
                    yanzm_line.setLayoutParams(layoutParams);
                }
            }
        });

        privacyView = findViewById(R.id.privacyView);
        // Only agreement triggers library setup; unticking the box does nothing here.
        privacyView.setOnStatusChangeListener(isAgree -> {
            if (isAgree) {
                LesvinAppApplication.getApplication().initThirdPartLibs();
            }
        });
    }


    @Override
    public int handleErrorMessage(Message msg) {
        // Dismisses the loading dialog shown before each request so a failed call does not leave
        // it on screen.
        LoadingDialog.getInstance().DissLoading(this);
        return super.handleErrorMessage(msg);
    }

    @Override
    public void notifyDataChanged(JSONObject object) {
        LoadingDialog.getInstance().DissLoading(this);
        try {
            // The body arrives as a JSON string; if it is missing, parsing "" throws, the switch
            // is skipped and only the base handler runs.
            JSONObject jsonObject = new JSONObject(object.optString("body"));
            String method = object.optString("method", "");
            switch (method) {
                case "GetValidateCode":
                    // Starting here means the 60-second lock begins only after the server confirms
                    // the code was sent.
                    time.start();
                    Toast.makeText(this, "验证码已发送!", Toast.LENGTH_LONG).show();
                    break;
                case "RegisterBySms":
                    // A false or missing data flag shows nothing and keeps the screen open for
                    // another try.
                    if (jsonObject.optBoolean("data")) {
                        // Uses the application context because the activity finishes right after.
                        Toast.makeText(LesvinAppApplication.getApplication(),"注册成功，请重新登录",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
                default:
                    // Any other method name shows the server's ErrorMsg text.
                    Toast.makeText(this, jsonObject.optString("ErrorMsg"), Toast.LENGTH_LONG).show();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached on every path, including a parse failure, so the base class always sees the
        // reply.
        super.notifyDataChanged(object);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching btn_yanzm after the activity is gone; the
        // null check covers teardown before initView assigned the timer.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Inner timer that drives btn_yanzm directly: each tick keeps it disabled and counting down,
     * and finishing restores its clickable look.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the clickable style and relabels the button for a fresh request.
            btn_yanzm.setText("重新验证");
            btn_yanzm.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape3));
            btn_yanzm.setTextColor(getResources().getColor(R.color.yanzma_txt));
            btn_yanzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_yanzm.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape5));
            btn_yanzm.setTextColor(getResources().getColor(R.color.yanzma));
            btn_yanzm.setClickable(false);
            // Integer division drops the remainder, so 59400 ms left shows as "59秒".
            btn_yanzm.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
