/*
 * Shows the shop's verification status. onCreate posts GetUserInfoById with the current user's UID
 * and a version field, initView shows the cached user name, and notifyDataChanged parses the reply
 * into a UserInfos, stores it application-wide and maps its check flag to a screen. Flag "2" shows
 * the pending state with the button visible, "1" shows the approved state with the button hidden,
 * "3" replaces this screen with ExamineActivity2, and other values leave the layout as it is. The
 * back key and the left title button both open MainActivity and finish this screen.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivomex.UserInfos;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_search.dialog.DialogContext;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.ClearLoginInfo;
import com.lanrevik.renvara.utils.LoginNavigation;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ExamineActivity extends BaseActivity {
    Button btn_authentication;
    private TextView tv_num, tv_state, tv_explain;
    ImageView iv_image_head;

    public ExamineActivity() {
        activity_LayoutId = R.layout.examine_lay;
    }

    /**
     * After confirmation, the stored "UserInfos" file is deleted and the login state is cleared
     * before the login screen opens; cancelling does nothing.
     */
    public void Signout(View view) {


        new DialogContext(this, "确定退出当前用户吗？", new DialogContext.OnDialogClickListener() {

            @Override
            public void onDialogSureClick() {
                deleteFile("UserInfos");


                ClearLoginInfo.getInstance().clearLogin(ExamineActivity.this);

                LoginNavigation.openLogin(ExamineActivity.this);
            }

            @Override
            public void onDialogCancleClick() {

            }
        }, true, true, "不退出");
    }

    @Override
    protected void leftButton(View btn) {
        // Going back always opens MainActivity and then finishes this screen, so this screen does
        // not stay on the stack.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void loginMendianClcik(View v) {
        // Unlike leftButton, this keeps the screen on the back stack and passes the "contentkey"
        // extra to MainActivity.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("contentkey", "000");


        startActivity(intent);
    }

    public void Information(View view) {
        Intent info = new Intent(this, UserInfoActivity.class);
        startActivity(info);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject js_data = new JSONObject();
        try {
            // qplShopId is added only when a user with a non-empty UID exists; "ver" is always
            // sent.
            if (LesvinAppApplication.getUsers() != null) {
                if (!TextUtils.isEmpty(LesvinAppApplication.getUsers().getUID())) {
                    js_data.put("qplShopId", LesvinAppApplication.getUsers().getUID());

                }

            }

            js_data.put("ver", "1.1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.postRequestJ("GetUserInfoById",
                URL.HTTP_URL_GetUserInfoByIdJ,
                js_data, getActivityKey(), true);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("审核状态");
        tv_num = (TextView) findViewById(R.id.tv_num);
        LesvinAppApplication.getApplication();
        // Requires a cached user: getUsers() returning null throws here.
        tv_num.setText(LesvinAppApplication.getUsers().getUserName());
        iv_image_head = (ImageView) findViewById(R.id.iv_image_head);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        btn_authentication = (Button) findViewById(R.id.btn_authentication);
    }

    @Override
    public void notifyDataChanged(JSONObject jo) {
        try {

            JSONObject jo_b = new JSONObject(jo.optString("body"));
            String method = jo.optString("method");
            if ("GetUserInfoById".equals(method)) {

                // The parsed user replaces the application-wide user before the UI is updated, so
                // other screens see the fresh flag.
                UserInfos user = AppUtil.parseUserInfo(jo_b);
                LesvinAppApplication.setUsers(user);

                // getIsCheck() must not be null; a null flag throws a NullPointerException, which
                // this JSONException catch does not handle.
                if (user.getIsCheck().equals("2")) {
                    iv_image_head.setImageDrawable(getResources().getDrawable(
                            R.drawable.ren1));
                    tv_state.setText("认证审核中");
                    tv_state.setTextColor(getResources().getColor(R.color.gray2));
                    tv_explain.setText("我们会在1-3个工作日内为你审核，请耐心等待");
                    btn_authentication.setVisibility(View.VISIBLE);
                } else if (user.getIsCheck().equals("1")) {
                    iv_image_head.setImageDrawable(getResources().getDrawable(
                            R.drawable.ren3));
                    tv_state.setText("认证通过");
                    tv_state.setTextColor(getResources().getColor(
                            R.color.authentication_state_txt));
                    tv_explain.setText("恭喜！你已经通过认证会员");
                    btn_authentication.setVisibility(View.GONE);
                } else if (user.getIsCheck().equals("3")) {
                    // Flag "3" hands over to ExamineActivity2 and finishes this screen, so back
                    // does not return here.
                    startActivity(new Intent(this, ExamineActivity2.class));
                    finish();
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down action of back is taken over; all other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            leftButton(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
