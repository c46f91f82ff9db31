package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.utils.LoginNavigation;

/**
 * The login screen the app opens when it needs a signed-in user: it offers the password and the
 * SMS-code login. As the root of a fresh task it hands its login context on, so that the chosen
 * login ends in the main tabs; otherwise it passes the login's result (666) back to its caller.
 */
public class LoginActivity extends BaseActivity {

    public LoginActivity() {
        activity_LayoutId = R.layout.activity_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();
        View.OnClickListener switchWay = this::switchWay;
        findViewById(R.id.btn_login_phone).setOnClickListener(switchWay);
        findViewById(R.id.btn_login_authcode).setOnClickListener(switchWay);
    }

    /** The view's tag ("phone" or "authCode") picks the login screen. */
    public void switchWay(View view) {
        String tag = (String) view.getTag();
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Intent intent = new Intent();
        LoginNavigation.copyLoginContext(this, intent);
        switch (tag) {
            case "phone":
                intent.setClass(this, TuHuPhoneLoginActivity.class);
                break;
            case "authCode":
                intent.setClass(this, TuHuAuthCodeLoginActivity.class);
                break;
            default:
                return;
        }
        startActivityForResult(intent, 666);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 666 && resultCode == 666) {
            if (!LoginNavigation.completeLogin(this)) {
                setResult(666);
                finish();
            }
        }
    }

    @Override
    protected void leftButton(View btn) {
        LoginNavigation.closeLogin(this);
    }

    @Override
    public void onBackPressed() {
        LoginNavigation.closeLogin(this);
    }
}
