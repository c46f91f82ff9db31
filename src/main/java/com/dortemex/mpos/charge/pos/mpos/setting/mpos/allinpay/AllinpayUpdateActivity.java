/*
 * Shows the paired card reader and lets the user open the reader's firmware update dialog.
 * onCreate reads the stored update URL, binds the views and the title bar, and builds a PayUtil
 * before bindEvent, because bindEvent may open PayUtil's Bluetooth search dialog at once. The
 * paired device is read a single time, from AipSharedPreferences. The title bar's refresh icon
 * reopens the search dialog. The update row hands off to PayUtil's Allinpay helper only when a URL
 * is stored.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedex.core.model.AipSharedPreferences;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.mpos.setting.TitleBarViewController;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.BluetoothDeviceUpdateDialog;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.BluetoothDialog;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.PayUtil;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;

/**
 * 通联刷卡器固件升级
 */

public class AllinpayUpdateActivity extends BasePayActivity implements View.OnClickListener{

    private TextView tv_device_state = null;
    private ImageView iv_device_found;
    //升级的按钮
    private LinearLayout ll_update;
    BluetoothDialog blueDialog;
    protected BluetoothDeviceUpdateDialog deviceUpdateDialog;

    private TitleBarViewController titlBarViewController;
    private View titleBar;

    private PayUtil payutil;
    private AIPDeviceInfo deviceInfo;
    /**
     * Empty string when no URL was saved, in which case onClick ignores taps on the update row.
     */
    private String allinpayUpdateUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_allinpay_update_activity_setting);
        //升级网址
        allinpayUpdateUrl = PreferenceUtil.getInstance().getString("allinpayUpdateUrl", "");
        initView();
        initTitleBar();
        // Must run before bindEvent, which calls payutil.showBlueToothDialog when no reader is
        // paired; the refresh listener set in initTitleBar only uses payutil later, at click time.
        initPayUtil();
        bindEvent();
    }

    @Override
    public void initView() {
        tv_device_state = (TextView) findViewById(R.id.tv_device_state);
        iv_device_found = (ImageView)findViewById(R.id.iv_device_found);
        ll_update = (LinearLayout)findViewById(R.id.ll_update);
    }

    private void initPayUtil(){
        // The three selection callbacks have empty bodies, so picking a reader in the dialog does
        // not change this screen; the state text is set only in bindEvent.
        payutil = new PayUtil(this, new PayUtil.BoolthInterface() {
            @Override
            public void onTongLianChecked(String deviceName) {

            }

            @Override
            public void onYiPosChecked(String deviceName) {

            }

            @Override
            public void onShangYingChecked(String identifiier) {

            }
        });
    }

    private void initTitleBar(){
        titleBar = findViewById(R.id.view_title_bar_ref);
        titlBarViewController = new TitleBarViewController(titleBar);
        titlBarViewController.title.setText("刷卡机固件升级");

        //左上角返回按钮
        titlBarViewController.ll_back.setVisibility(View.VISIBLE);
        titlBarViewController.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is finished first, then the transparent alpha exit transition is
                // applied to it.
                finish();
                CustomUtils.alphaFinishTransparent(AllinpayUpdateActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //右上角刷新图标
        titlBarViewController.ll_popup_btn.setVisibility(View.VISIBLE);
        titlBarViewController.popup_btn.setImageResource(R.drawable.refresh);
        titlBarViewController.ll_popup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新搜索蓝牙设备
                payutil.showBlueToothDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    private void bindEvent() {
        ll_update.setOnClickListener(this);

        deviceInfo = AipSharedPreferences.getInstance(this).getDeviceInfo();
        // A saved device counts as paired only when its identifier is non-empty. Otherwise the
        // found icon is hidden and the Bluetooth search opens immediately so a reader can be
        // chosen.
        if (deviceInfo != null && !deviceInfo.getIdentifier().equals("") ) {
            iv_device_found.setVisibility(View.VISIBLE);
            tv_device_state.setText("已匹配蓝牙刷卡器 " + deviceInfo.getName() + "\n您可以进行版本检测了");
        } else {
            iv_device_found.setVisibility(View.GONE);
            payutil.showBlueToothDialog();
            //搜索新设备
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.ll_update:
                // With no stored URL the tap is still tracked, but no dialog appears.
                if (allinpayUpdateUrl.length()>0){
                    payutil.getAllinpayutil().showUpdateDialog();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
