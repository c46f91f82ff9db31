/*
 * Shows a status screen with the user name and, each time its views are set up, stores an empty
 * string under Constants.information in the Constants.chooseInfo preferences. Its sign-out,
 * left-button and MainActivity handlers follow the same steps as ExamineActivity2. There is no key
 * handler, so the back key does not go through leftButton.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_search.dialog.DialogContext;
import com.lanrevik.renvara.utils.ClearLoginInfo;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoginNavigation;
import com.lanrevik.renvara.utils.MassageUtils;

@Deprecated
public class ExamineActivity3 extends BaseActivity {

    public ExamineActivity3() {
        activity_LayoutId = R.layout.examine_lay3;
    }


    private TextView text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();
        // The stored value is overwritten before the title and name are set, each time initView
        // runs.
        MassageUtils.saveToSP(ExamineActivity3.this,
                Constants.chooseInfo, Constants.information, "");
        setTitleText("审核状态");
        text = (TextView) findViewById(R.id.tv_num);
        // Needs a cached user; getUsers() returning null throws.
        text.setText(LesvinAppApplication.getUsers().getUserName());
    }


    public void Signout(View view){
        new DialogContext(this, "确定退出当前用户吗？", new DialogContext.OnDialogClickListener() {

            @Override
            public void onDialogSureClick() {
                // Delete the "UserInfos" file and clear login state before the login screen opens.
                deleteFile("UserInfos");


                ClearLoginInfo.getInstance().clearLogin(ExamineActivity3.this);

                LoginNavigation.openLogin(ExamineActivity3.this);
            }

            @Override
            public void onDialogCancleClick() {

            }
        }, true, true, "不退出");
    }
    @Override
    protected void leftButton(View btn) {
        // Reached only from the title button, since this class does not route the back key here.
        Intent intent=new Intent(this, MainActivity.class);
        startActivity(intent);
        LesvinAppApplication.getContext().finshActivity();
    }
    public void loginMendianClcik(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        // Keeps this screen on the back stack and passes the "contentkey" extra to MainActivity.
        intent.putExtra("contentkey", "000");


        startActivity(intent);
    }
}
