/*
 * Shows a status screen with the user name; ExamineActivity opens it when the check flag is "3".
 * Its View handlers sign out after confirmation, open MainActivity with the "contentkey" extra, or
 * open Stores_CertificationActivity. The back key and the left button both open MainActivity and
 * then close this screen through the application object.
 */
package com.lanrevik.renvara.activity_mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_main.MainActivity;
import com.lanrevik.renvara.activity_search.dialog.DialogContext;
import com.lanrevik.renvara.utils.ClearLoginInfo;
import com.lanrevik.renvara.utils.LoginNavigation;

@Deprecated
public class ExamineActivity2 extends BaseActivity {
    TextView tv_num;
    public ExamineActivity2() {
        activity_LayoutId = R.layout.examine_lay2;
    }

    @Override
    protected void leftButton(View btn) {
        Intent intent=new Intent(this, MainActivity.class);
        startActivity(intent);
        // Closing goes through the application object's finshActivity rather than this activity's
        // own finish().
        LesvinAppApplication.getContext().finshActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("审核状态");
        tv_num=findViewById(R.id.txt_num);
        // Needs a cached user; getUsers() returning null throws.
        tv_num.setText(LesvinAppApplication.getUsers().getUserName());
    }
    public void Signout(View view){



        new DialogContext(this, "确定退出当前用户吗？", new DialogContext.OnDialogClickListener() {

            @Override
            public void onDialogSureClick() {
                // Same sign-out order as ExamineActivity: delete the "UserInfos" file, clear login
                // state, then open login.
                deleteFile("UserInfos");


                 ClearLoginInfo.getInstance().clearLogin(ExamineActivity2.this);

                LoginNavigation.openLogin(ExamineActivity2.this);
            }

            @Override
            public void onDialogCancleClick() {

            }
        }, true, true, "不退出");
    }


    public void loginMendianClcik(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("contentkey", "000");


        startActivity(intent);
    }

    public void Information(View view){
        // Opens store certification, where ExamineActivity's Information opens UserInfoActivity.
        Intent info=new Intent(this,Stores_CertificationActivity.class);
        startActivity(info);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same route as the left title button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            leftButton(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
