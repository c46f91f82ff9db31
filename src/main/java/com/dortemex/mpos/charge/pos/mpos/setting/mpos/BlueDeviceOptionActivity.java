/*
 * Screen for choosing and testing a Bluetooth card reader. On create it reads the saved default
 * device from preferences and matches its name against the tonglian, shangying and yipos patterns
 * in MposConfig, which decides the label and which rows are shown. It also builds a PayUtil whose
 * three callbacks redo that display when a new reader is picked from its dialog. Taps arrive
 * through treatClickEvent: one opens the picker, one starts the sign-in for that device type with
 * outcomes reported through deviceLoginListener, and one launches SwipeActivity with a small test
 * amount. State is shared through PreferenceUtil keys and static fields in MposConfig and
 * AipGlobalParams.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedex.core.model.AipGlobalParams;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.BaseActivity;
import com.dortemex.mpos.charge.pos.mpos.setting.TitleBarViewController;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay.AllinpayQueryActivity;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.shangying.SYPayUtil;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;

import java.lang.ref.WeakReference;

public class BlueDeviceOptionActivity extends BaseActivity {
    private PayUtil payutil;
    private String default_device;
    private String tonglian_login_time;
    private String shangying_login_time;
    private View line1;
    private View line2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.sdk_blue_device_option_setting);
        // initView must come first, because initTitleBar, initSwipeType and the PayUtil callbacks
        // all use the views it looks up.
        initView();
        initTitleBar();
        initSwipeType();
        initPayUtil();
        // These assignments overwrite process-wide static settings each time this screen is
        // created, and they keep those values after it closes.
        AipGlobalParams.SOCKETTIMEOUT = 30;
        AipGlobalParams.VOIDNUMBER = 2;
    }

    private LinearLayout ll_select_device;
    private LinearLayout ll_device_login;
    private LinearLayout ll_swipe;
    private TextView tv_last_login_time;
    private TextView tv_default_device;

    @Override
    protected void initView() {
        super.initView();
        // 选择蓝牙刷卡器
        ll_select_device = (LinearLayout) findViewById(R.id.ll_select_device);
        ll_device_login = (LinearLayout) findViewById(R.id.ll_device_login);
        tv_last_login_time = (TextView) findViewById(R.id.tv_last_login_time);
        tv_default_device = (TextView) findViewById(R.id.tv_default_device);
        line1 = (View) findViewById(R.id.line1);
        line2 = (View) findViewById(R.id.line2);
        ll_swipe = (LinearLayout) findViewById(R.id.ll_swipe);
        setOnClickListener(R.id.ll_device_login);
        setOnClickListener(R.id.ll_select_device);
        setOnClickListener(R.id.tv_last_login_time);
        setOnClickListener(R.id.tv_default_device);
        setOnClickListener(R.id.line1);
        setOnClickListener(R.id.line2);
        setOnClickListener(R.id.ll_swipe);
    }

    private void initTitleBar() {
        View title_bar_ref = findViewById(R.id.view_title_bar_ref);
        TitleBarViewController titleBarViewController = new TitleBarViewController(title_bar_ref);
        titleBarViewController.title.setText("蓝牙刷卡设备");
        titleBarViewController.ll_back.setVisibility(View.VISIBLE);
        // Closing applies the CustomUtils.finishTransparent transition after finish, then reports
        // the click to the Sensors auto-track helper.
        titleBarViewController.ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                CustomUtils.finishTransparent(BlueDeviceOptionActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        setTitleBarColor(titleBarViewController.status_bar, R.color.white);
    }

    /**
     * 实例化PayUtil
     */
    private void initPayUtil() {
        WeakReference<Activity> weakReference = new WeakReference<Activity>(this);//弱引用
        payutil = new PayUtil(weakReference.get(), new PayUtil.BoolthInterface() {
            @Override
            public void onTongLianChecked(String name) {
                // Picking a reader resets the sign-in state. After this, the shangying branch of
                // treatClickEvent starts a new device login instead of answering that sign-in was
                // already done.
                MposConfig.SY_HAS_LOGIN = false;
                AipGlobalParams.TERMLOGINFLAG = 0;
                ll_device_login.setVisibility(View.VISIBLE);
                ll_swipe.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                default_device = name;
                tonglian_login_time = PreferenceUtil.getInstance().getString("tonglian_login_time","");
                tv_default_device.setText("通联支付：" + name);
                tv_default_device.setVisibility(View.VISIBLE);
                // The saved time is shown only when WLDateUtil.isSameDay accepts it. An empty
                // string skips that check and just hides the label.
                if (tonglian_login_time.length() > 0) {
                    boolean sameDay = WLDateUtil.isSameDay(tonglian_login_time);
                    if (sameDay) {
                        tv_last_login_time.setVisibility(View.VISIBLE);
                        tv_last_login_time.setText("最近更新：" + tonglian_login_time);
                    } else {
                        // Only the in-memory copy is cleared here; the value stored under
                        // tonglian_login_time in preferences is left as it was.
                        tonglian_login_time = "";
                        tv_last_login_time.setVisibility(View.GONE);
                        tv_last_login_time.setText("");
                    }
                } else {
                    tv_last_login_time.setVisibility(View.GONE);
                }
            }

            @Override
            public void onShangYingChecked(String name) {
                MposConfig.SY_HAS_LOGIN = false;
                AipGlobalParams.TERMLOGINFLAG = 0;
                ll_device_login.setVisibility(View.VISIBLE);
                ll_swipe.setVisibility(View.VISIBLE);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                default_device = name;
                shangying_login_time = PreferenceUtil.getInstance().getString("shangying_login_time","");
                tv_default_device.setText("商赢支付：" + name);
                tv_default_device.setVisibility(View.VISIBLE);
                if (shangying_login_time.length() > 0) {
                    boolean sameDay = WLDateUtil.isSameDay(shangying_login_time);
                    if (sameDay) {
                        tv_last_login_time.setVisibility(View.VISIBLE);
                        tv_last_login_time.setText("最近更新：" + shangying_login_time);
                    } else {
                        shangying_login_time = "";
                        tv_last_login_time.setVisibility(View.GONE);
                        tv_last_login_time.setText("");
                    }
                } else {
                    tv_last_login_time.setVisibility(View.GONE);
                }
            }

            @Override
            public void onYiPosChecked(String name) {
                // A yipos reader has no sign-in step, so the login row and its divider line1 are
                // hidden. Only the swipe test row and line2 remain.
                line1.setVisibility(View.GONE);
                ll_device_login.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                ll_swipe.setVisibility(View.VISIBLE);
                default_device = name;
                tv_default_device.setText("易POS：" + name);
                tv_default_device.setVisibility(View.VISIBLE);
                tv_last_login_time.setVisibility(View.GONE);
            }
        });
        // deviceLoginListener is set by a field initializer, so it already exists before onCreate
        // reaches this call.
        payutil.setLoginlistener(deviceLoginListener);
    }

    /**
     * The same listener is given to PayUtil and to SYPayUtil. It turns outcomes into toasts, and
     * on a successful sign-in it also shows the date it receives.
     */
    DeviceLoginListener deviceLoginListener = new DeviceLoginListener() {
        @Override
        public void openSucc() {
        }

        @Override
        public void openFail() {
            showToast("蓝牙刷卡器连接失败");
        }

        @Override
        public void onloginSuccess(String date) {
            showToast("签到成功");
            tv_last_login_time.setVisibility(View.VISIBLE);
            tv_last_login_time.setText("最近更新：" + date);
        }

        @Override
        public void onloginFailure() {
            showToast("签到失败");
        }
    };

    /**
     * Restores the display from the three preference keys. An empty default_device hides both
     * labels. Patterns are tested in order tonglian, shangying, yipos, so a name matching more
     * than one is treated as the first. Unlike the callbacks, the labels here put a space after
     * the colon.
     */
    private void initSwipeType() {
        default_device = PreferenceUtil.getInstance().getString("default_device", "");
        tonglian_login_time = PreferenceUtil.getInstance().getString("tonglian_login_time", "");
        shangying_login_time = PreferenceUtil.getInstance().getString("shangying_login_time", "");
        if (default_device.length() > 0) {
            tv_default_device.setVisibility(View.VISIBLE);
            if (MposConfig.pattern_tonglian.matcher(default_device).matches()) {
                tv_default_device.setText("通联支付： " + default_device);
                if (tonglian_login_time.length() > 0) {
                    boolean sameDay = WLDateUtil.isSameDay(tonglian_login_time);
                    if (sameDay) {
                        tv_last_login_time.setVisibility(View.VISIBLE);
                        tv_last_login_time.setText("最近更新：" + tonglian_login_time);
                    } else {
                        tv_last_login_time.setVisibility(View.GONE);
                        tv_last_login_time.setText("");
                    }
                } else {
                    tv_last_login_time.setVisibility(View.GONE);
                }
            } else if (MposConfig.pattern_shangying.matcher(default_device).matches()) {
                tv_default_device.setText("商赢支付： " + default_device);
                if (shangying_login_time.length() > 0) {
                    boolean sameDay = WLDateUtil.isSameDay(shangying_login_time);
                    if (sameDay) {
                        tv_last_login_time.setVisibility(View.VISIBLE);
                        tv_last_login_time.setText("最近更新：" + shangying_login_time);
                    } else {
                        tv_last_login_time.setVisibility(View.GONE);
                        tv_last_login_time.setText("");
                    }
                } else {
                    tv_last_login_time.setVisibility(View.GONE);
                }
            } else if (MposConfig.pattern_yipos.matcher(default_device).matches()
                    || MposConfig.pattern_yipos2.matcher(default_device).matches()) {
                // For yipos the sign-in row and line1 are hidden; the last-login label is not
                // changed on this path.
                ll_device_login.setVisibility(View.GONE);
                ll_swipe.setVisibility(View.VISIBLE);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                tv_default_device.setText("易POS： " + default_device);
            } else {
                // A name that matches no pattern leaves the device label visible but does not set
                // its text.
                tv_last_login_time.setVisibility(View.GONE);
            }
        } else {
            tv_default_device.setVisibility(View.GONE);
            tv_last_login_time.setVisibility(View.GONE);
        }
    }


    /**
     * The sign-in and swipe branches re-read default_device from preferences, so they act on the
     * stored choice rather than on whatever the field last held.
     */
    @Override
    public void treatClickEvent(int id) {
        super.treatClickEvent(id);
        if (id == R.id.ll_select_device) {
            payutil.showBlueToothDialog();
        } else if (id == R.id.ll_device_login) {
            default_device = PreferenceUtil.getInstance().getString("default_device","");
            if (default_device != null && default_device.length() > 0) {
                if (MposConfig.pattern_tonglian.matcher(default_device).matches()) {
                    try {
                        // The stored allinpaylastlogindate is blanked before checkLogin is called.
                        // Any exception thrown on this path is only printed, and the screen shows
                        // nothing.
                        PreferenceUtil.getInstance().saveString("allinpaylastlogindate", "");
                        payutil.getAllinpayutil().checkLogin();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (MposConfig.pattern_shangying.matcher(default_device).matches()) {
                    tv_default_device.setText("商赢支付：" + default_device);
                    // SY_HAS_LOGIN is cleared by the tonglian and shangying selection callbacks,
                    // so a true value here means sign-in already happened since the last such
                    // pick.
                    if (MposConfig.SY_HAS_LOGIN) {
                        showToast("已经签到过");
                    } else {
                        // The listener is registered on SYPayUtil before the login call, so the
                        // result reaches this screen's toasts and its last-login label.
                        SYPayUtil.setLoginlistener(deviceLoginListener);
                        payutil.getSypay().doDeviceLogin();
                    }
                } else if (MposConfig.pattern_yipos.matcher(default_device).matches()
                        || MposConfig.pattern_yipos2.matcher(default_device).matches()) {
                    showToast("易POS不需要进行签到");
                }
            } else {
                showToast("请先选择蓝牙刷卡器");
            }
        } else if (id == R.id.ll_swipe) {
            default_device = PreferenceUtil.getInstance().getString("default_device", "");
            if (default_device != null && default_device.length() > 0) {
                Intent intent = new Intent(this, SwipeActivity.class);
                // The test amount depends on the reader: 0.1 for tonglian and 0.01 for shangying
                // or yipos. If no pattern matches, no amount extra is added and the activity still
                // starts.
                if (MposConfig.pattern_tonglian.matcher(default_device).matches()) {
                    //0.1通联
                    intent.putExtra("amount", 0.1);
                } else if (MposConfig.pattern_shangying.matcher(default_device).matches()) {
                    //0.01商赢
                    intent.putExtra("amount", 0.01);
                } else if (MposConfig.pattern_yipos.matcher(default_device).matches()
                        || MposConfig.pattern_yipos2.matcher(default_device).matches()) {
                    //0.01易pos
                    intent.putExtra("amount", 0.01);
                }
                // The order number is "ShopTest-" followed by the value of
                // WLDateUtil.getCurrentNowTime(), so each test swipe carries a time-based number.
                intent.putExtra("orderNo", "ShopTest-" + WLDateUtil.getCurrentNowTime());
                intent.putExtra("telephone", "");
                intent.putExtra("from", 2000);
                startActivity(intent);
                CustomUtils.openTransparent(this);
            } else {
                showToast("请先选择蓝牙刷卡器");
            }
        } else if (id == R.id.ll_result) {
            Intent it1 = new Intent(this, AllinpayQueryActivity.class);
            startActivity(it1);
            CustomUtils.openTransparent(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On a back key press this finishes with the transparent transition, and the event is
        // still passed on to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            CustomUtils.finishTransparent(this);
        }
        return super.onKeyDown(keyCode, event);
    }
}
