/*
 * Hosts the vehicle-selection fragment and receives the results of the screens that fragment
 * starts through this activity. A camera scan returns under code 3002 and is forwarded to the VIN
 * search screen under code 2. Codes 2 and 3 carry a chosen vehicle, which is stored with AppUtil
 * before the quick-entry page opens. Two back presses within two seconds log out and end the
 * process.
 */
package com.lanrevik.renvara.activity_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.URL;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.activity_search.MVPSearchVINSecondActivity;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.model.MVPToH5CarInfo;
import com.lanrevik.renvara.utils.AppUtil;

public class ModuleActivity extends BaseActivity {

    /**
     * Sent as the cartype extra when a scanned VIN is forwarded, the same literal the fragment
     * sends for typed VIN input.
     */
    private final String cartype = "mvp";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both flags are set before super.onCreate so they are already in place while the base
        // class's creation runs.
        isAddActivity = false;
        setShowLoading(false);
        super.onCreate(savedInstanceState);
    }

    public ModuleActivity() {
        activity_LayoutId = R.layout.activity_module;
    }

    @Override
    protected void initView() {
        super.initView();

        setTitleText("");

        // The fragment starts its screens on this activity, so their results arrive in
        // onActivityResult here.
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        ModuleFragment fragment = ModuleFragment.newInstance();
        ft.add(R.id.fl_content, fragment);
        ft.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2://VIN查询页面返回结果
                    if (data != null) {
                        Bundle rbl = data.getExtras();
                        if (rbl != null) {
                                // The vehicle is read only when both the Intent and its extras
                                // exist. It is saved through AppUtil, then FastEntryActivity opens
                                // with the MVP url and the IS_MVP flag.
                                MVPToH5CarInfo mvpinfo = (MVPToH5CarInfo) rbl.getSerializable("vehicle");
                                AppUtil.setCarInfo(mvpinfo);

                        Intent intent1 = new Intent(this, FastEntryActivity.class);
                        intent1.putExtra("url", URL.getSpeedDatingMVPUrl());
                        intent1.putExtra("IS_MVP",true);
                        startActivity(intent1);
                        }
                    }
                    break;
                case 3://车型点选页面返回结果
                    if (data != null) {
                        Bundle mvpbl = data.getExtras();
                        if (mvpbl != null) {
                                MVPToH5CarInfo mvpinfo = (MVPToH5CarInfo) mvpbl.getSerializable("vehicle");

                                AppUtil.setCarInfo(mvpinfo);

                        Intent intent1 = new Intent(this, FastEntryActivity.class);
                        intent1.putExtra("url", URL.getSpeedDatingMVPUrl());
                        intent1.putExtra("IS_MVP",true);
                        startActivity(intent1);
                        }
                    }
                    break;

                //拍照返回成功
                case 3002:
                    if (data != null) {
                        // Example: a scan returns recogSult text, which goes to
                        // MVPSearchVINSecondActivity under code 2, so the vehicle that screen
                        // picks comes back through case 2 above.
                        final String VIN = data.getStringExtra("recogSult");
                        Intent intent = new Intent(this, MVPSearchVINSecondActivity.class);
                        intent.putExtra("text", VIN);
                        intent.putExtra("cartype", cartype);
                        AutoTrackUtil.INSTANCE.trackClick("QPL_app_vin_distinguish_back");
                        startActivityForResult(intent, 2);
                    }
                    break;
            }
        }
    }


    /**
     * Time of the last back press in milliseconds. Starting at 0 means the first press is always
     * more than 2000 ms later and only shows the hint.
     */
    private long exitTime = 0;//退出按钮

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //监听back键
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            //两次点击在规定时间内
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                // Example: presses at 10,000 ms and 11,500 ms differ by 1500, which is not over
                // 2000, so the second press exits. A press 2500 ms later would only show the hint
                // again and restart the window.
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();           //更新点击时间
            } else {
                // Exit order: log out of IM, finish every tracked activity, finish this one, then
                // end the process with System.exit(0).
                AppUtil.logoutIM(this);
                LesvinAppApplication.getApplication().finshAllActivity();
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
