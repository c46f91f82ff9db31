/*
 * Shows the shop's certification status after fetching the current user's record. onCreate shows a
 * loading dialog and posts GetUserInfoById. notifyDataChanged or handleErrorMessage dismisses the
 * dialog. On success, the parsed UserInfos is stored in LesvinAppApplication before updateUI maps
 * its IsCheck value to a title, description and icon. Back navigation, from the key or from the
 * title button, opens MainActivity, while the two buttons either log out or open UserInfoActivity.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivomex.UserInfos;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.dialog.LoadingDialogKt;
import com.lanrevik.renvara.manager.StatusBarManagerKt;
import com.lanrevik.renvara.manager.StatusStrategry;
import com.lanrevik.renvara.roter_serviceimpl.RouterServiceManager;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.ClearLoginInfo;
import com.lanrevik.renvara.utils.LoginNavigation;
import com.lanrevik.renvara.widgets.dialog.SimpleDialog;

import org.json.JSONObject;

public class ShopCertificateActivity extends BaseActivity {
    //    返回 0：未认证  1已认证 2 认证中 3 认证失败
    public enum CertificateStatus {
        CERTIFICATING("certificating"),
        CERTIFICATE_SUCCESS("certificate_success"),
        CERTIFICATE_FAILED("certificate_failed");
        /**
         * The string each constant is built with.
         */
        public String value;

        CertificateStatus(String value) {
            this.value = value;
        }
    }

    private TextView tv_status;
    private TextView tv_status_desc;
    private TextView tv_username;

    //    退出登录 或者修改账号
    private Button btn_exitLogin;
    private Button btn_changeInfo;

    private String username;


    private LoadingDialogKt progressUtil;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
        StatusBarManagerKt.SetStatusStrategry(StatusStrategry.WHITE, this);

        setTitleText("审核状态");
        progressUtil = LoadingDialogKt.newInstance();
        // Both the response handler and the error handler dismiss this dialog, so it closes
        // whichever way the request ends.
        progressUtil.setD_FgTag("loading").setD_DimAmount(0.0F).setD_OutCancel(false);
        progressUtil.show(getSupportFragmentManager());
        getUserInfo();
    }

    private ImageView iv_status;

    {
        // An instance initializer runs during construction, so the layout id is in place before
        // onCreate.
        activity_LayoutId = R.layout.activity_shopcertificatestatus;

    }


    private void getUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // qplShopId is sent only when a stored user has a non-empty UID; otherwise the request
            // carries just "ver".
            if (LesvinAppApplication.getUsers()!=null&& !TextUtils.isEmpty(LesvinAppApplication.getUsers().getUID()))
            jsonObject.put("qplShopId", LesvinAppApplication.getUsers().getUID());
            jsonObject.put("ver", "1.1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.postRequestJ("GetUserInfoById", URL.HTTP_URL_GetUserInfoByIdJ, jsonObject, getActivityKey(), true);
    }

    private void findView() {

        tv_status = findViewById(R.id.tv_status);
        tv_status_desc = findViewById(R.id.tv_status_desc);
        tv_username = findViewById(R.id.tv_username);

        btn_exitLogin = findViewById(R.id.btn_exitLogin);
        btn_exitLogin.setOnClickListener(this::exitLogin);

        btn_changeInfo = findViewById(R.id.btn_changeInfo);
        btn_changeInfo.setOnClickListener(this::changeInfo);

        iv_status = findViewById(R.id.iv_status);


    }

    private void exitLogin(View view) {
        // Deletes the app-private file named "UserInfos" before clearing the rest of the login
        // state and opening the login screen.
        deleteFile("UserInfos");
        ClearLoginInfo.getInstance().clearLogin(this);
        RouterServiceManager.getAccountService().notifyLoginCancel();
        LoginNavigation.openLogin(this);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void changeInfo(View view) {
        // Notifies the account service as exitLogin does, but keeps the login data and leaves this
        // activity in place.
        RouterServiceManager.getAccountService().notifyLoginCancel();
        Intent intent = new Intent(this, UserInfoActivity.class);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void leftButton(View v) {
        onBack();
    }

    private void onBack() {

        // MainActivity is started with contentkey "000" rather than this screen being finished, so
        // back from here leads to the main activity.
        RouterServiceManager.getAccountService().notifyLoginCancel();
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("contentkey", "000");
        startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        findView();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key press and returns true, so the default back handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void updateUI(UserInfos infos) {
        // Checks the stored user rather than infos, because the account name shown below comes
        // from LesvinAppApplication.
        if (LesvinAppApplication.getUsers()==null){
            Toast("用户信息出错，请重试");
            return ;
        }
        String str = LesvinAppApplication.getUsers().getUserName();
        tv_username.setText("会员账号:" + str);
        //        返回 0：未认证  1已认证 2 认证中 3 认证失败
        if ("1".equals(infos.getIsCheck())) {//认证成功
            tv_status.setText("认证通过");
            tv_status_desc.setText(R.string.certificate_success_desc);
            iv_status.setImageResource(R.drawable.icon_certificated_success);
            SimpleDialog simpleDialog = new SimpleDialog(this, "提示", "认证成功，请重新登录", "确定", false);
            simpleDialog.setBtnClickListener(() -> {
                // Confirming the success dialog calls AppUtil.reLogin.
                AppUtil.reLogin(this, null);
            });
            simpleDialog.show();
        } else if ("2".equals(infos.getIsCheck())) {//认证中
            tv_status.setText("认证审核中");
            tv_status_desc.setText(R.string.certificating_desc);
            iv_status.setImageResource(R.drawable.icon_certificating);
        } else if ("3".equals(infos.getIsCheck()) || ("0".equals(infos.getIsCheck()))) {//认证未通过
            tv_status.setText("认证未通过");
            tv_status_desc.setText(R.string.certificate_fail_desc);
            iv_status.setImageResource(R.drawable.icon_certificated_fail);
        }
    }

    @Override
    public void notifyDataChanged(JSONObject jsonObject) {
        super.notifyDataChanged(jsonObject);
        if (progressUtil != null) {
            progressUtil.dismiss();
        }
        try {
            JSONObject Jobject = new JSONObject(jsonObject.optString("body"));
            if ("GetUserInfoById".equals(jsonObject.optString("method"))) {
                UserInfos userInfos = AppUtil.parseUserInfo(Jobject);
                // Stored before updateUI, so that updateUI's read of
                // LesvinAppApplication.getUsers() sees this response; if parsing yields null,
                // updateUI shows the error toast instead.
                LesvinAppApplication.setUsers(userInfos);
                updateUI(userInfos);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a malformed body, ends with the same toast that updateUI uses
            // for a missing user.
            Toast("用户信息出错，请重试");
        }
    }


    @Override
    public int handleErrorMessage(Message msg) {
        if (progressUtil != null) {
            progressUtil.dismiss();
        }
        // Dismissing here as well keeps the loading dialog from staying up when the request fails.
        return super.handleErrorMessage(msg);
    }
}
