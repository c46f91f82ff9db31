/*
 * Shows the account-closing screen for the logged-in user, with their phone number masked. The
 * close button only acts once the agreement box is ticked. It then opens a confirmation dialog,
 * and confirming posts a "closeAccount" request through the base class client. When a reply tagged
 * with that method arrives in notifyDataChanged, the local login state is cleared, the login
 * screen is opened and a LogoutEvent is broadcast. A loading dialog covers the request and is
 * dismissed on both the success and the error callback.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivomex.UserInfos;
import com.jaeger.library.StatusBarUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.dialog.CloseAccountDialog;
import com.lanrevik.renvara.eventbus.LogoutEvent;
import com.lanrevik.renvara.utils.ClearLoginInfo;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoadingDialog;
import com.lanrevik.renvara.utils.LoginNavigation;
import com.lanrevik.renvara.utils.MassageUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销账号
 */
public class CancelAccountActivity extends BaseActivity {
    CheckBox cb_agree;
    Button btn_cancel;
    TextView tv_protocol;
    TextView tv_phone;
    CloseAccountDialog dialog;

    {
        // The layout id is set in an instance initializer, so it is already assigned before
        // onCreate runs.
        activity_LayoutId = R.layout.activity_cancel_account;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //白底黑字
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white_text_color), 0);
        StatusBarUtil.setLightMode(this);
        cancelFullProgressView();
    }

    protected void initView() {
        super.initView();
        setTitleText("账户注销");
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        tv_protocol = (TextView) findViewById(R.id.tv_protocol);
        tv_phone = (TextView) findViewById(R.id.tv_phone);

        //设置手机号，例如：将138****2222所绑定的账号注销
        UserInfos loginInfo = LesvinAppApplication.getUsers();
        if (loginInfo != null) {
            // If getUserName returns null, replaceAll throws and the catch shows the unmasked
            // value instead.
            try {
                String userName = loginInfo.getUserName();
                // Keeps the first three and last four digits of an 11-digit run and masks the
                // middle four, so "13812342222" becomes "138****2222"; a name with no such digit
                // run is left unchanged.
                String regex = "(\\d{3})\\d{4}(\\d{4})";
                String replacement = "$1****$2";
                userName = userName.replaceAll(regex, replacement);
                tv_phone.setText("将" + userName + "所绑定的账号注销");
            } catch (Exception e) {
                tv_phone.setText("将" + loginInfo.getUserName() + "所绑定的账号注销");
            }
        }
        initListener();
    }

    private void initListener() {
        cb_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the box only changes the button background; the button stays clickable,
                // so its own handler checks the box again.
                if (cb_agree.isChecked()) {
                    btn_cancel.setBackground(getResources().getDrawable(R.drawable.bg_login_btn));
                } else {
                    btn_cancel.setBackground(getResources().getDrawable(R.drawable.cancel_account_btn));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the box unticked, a tap only records the analytics click and nothing else
                // happens.
                if (cb_agree.isChecked()) {
                    dialog = new CloseAccountDialog();
                    dialog.setListener(new CloseAccountDialog.OnActionListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();

                            // The loading dialog shown here is dismissed in notifyDataChanged on a
                            // reply or in handleErrorMessage on failure.
                            LoadingDialog.getInstance().ShowLoading(CancelAccountActivity.this, contentView, true);
                            JSONObject j_arg = new JSONObject();
                            // The request carries an empty JSON body, and its "closeAccount" tag
                            // is the method name that notifyDataChanged matches.
                            client.postRequestJ("closeAccount", URL.HTTP_CLOSE_ACCOUNT, j_arg, getActivityKey());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // The dialog is 60dp narrower than the screen, and tapping outside it does not
                    // cancel it.
                    dialog.setD_Width(MassageUtils.getSceenWidth() - MassageUtils.dip2px(60))
                            .setD_FgTag("closeAccount")
                            .setD_OutCancel(false)
                            .show(getSupportFragmentManager());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_protocol.setOnClickListener(new View.OnClickListener() {//点击注销协议，跳转到注销协议的web文件

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(CancelAccountActivity.this, FastEntryActivity.class);
                // Opens the agreement page bundled in the app assets in the in-app web screen.
                mIntent.putExtra("url", "file:///android_asset/closeAccount.html");
                mIntent.putExtra("title", "注销协议");
                mIntent.putExtra(Constants.Action_Cart, "0");
                startActivity(mIntent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void notifyDataChanged(JSONObject obj) {
        super.notifyDataChanged(obj);
        // The spinner is dismissed before parsing, so it also disappears when the body turns out
        // to be invalid.
        LoadingDialog.getInstance().DissLoading(this);
        String body = obj.optString("body");
        try {
            // If the body does not parse as a JSON object, JSONException skips all the logout
            // steps below.
            JSONObject subJson = new JSONObject(body);
            String method = obj.optString("method");
            if (method.equalsIgnoreCase("closeAccount")) {
                // Order matters: first the in-memory user is cleared, then the stored login data,
                // then the login screen opens, and last other subscribers are told about the
                // logout.
                LesvinAppApplication.setUsers(null);
                ClearLoginInfo.getInstance().clearLogin(CancelAccountActivity.this);
                LoginNavigation.openLogin(CancelAccountActivity.this);
                EventBus.getDefault().post(new LogoutEvent());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public int handleErrorMessage(Message msg) {
        // On the error path the spinner is closed and the base class handles the message.
        LoadingDialog.getInstance().DissLoading(this);
        return super.handleErrorMessage(msg);
    }
}
