/*
 * Drives the settings screen: initView fills labels from saved preferences, the app version, the
 * customer phone and the image cache size, and the click handlers open confirmation dialogs or
 * start other screens. Logging out and cancelling the account both end in performLogout, which
 * clears the user, opens login, queues a LogoutService job and posts a LogoutEvent. Cancellation
 * first waits one second on a main-looper handler, and onDestroy removes that pending runnable.
 * HideClick counts recent taps on the version row to reveal the channel value from manifest
 * meta-data.
 */
package com.lanrevik.renvara.activity_setting;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valralio.imageloader.ImageLoadManager;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_center.QplCenterRouterActivity;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.activity_search.dialog.GDialogContext;
import com.lanrevik.renvara.eventbus.LogoutEvent;
import com.lanrevik.renvara.service.LogoutService;
import com.lanrevik.renvara.utils.CallPhoneUtilKt;
import com.lanrevik.renvara.utils.ClearLoginInfo;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LoginNavigation;
import com.lanrevik.renvara.utils.MassageUtils;
import com.dortemex.android.lib.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {
    /**
     * Toast text shown as soon as cancellation is confirmed, before the delayed logout runs.
     */
    private static final String CANCEL_ACCOUNT_TOAST_MSG = "账号注销申请已提交，管理员将在8天内处理";
    /**
     * 注销账号后执行退出登录的延迟时间（毫秒）
     */
    private static final long CANCEL_ACCOUNT_LOGOUT_DELAY_MS = 1000;
    /**
     * Bound to the main looper so the delayed logout runs on the UI thread, where it starts the
     * login screen.
     */
    private final Handler cancelAccountHandler = new Handler(Looper.getMainLooper());
    /**
     * Skips the logout if the activity is already finishing when the one-second delay ends.
     */
    private final Runnable cancelAccountLogoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            performLogout();
        }
    };
    /**
     * These views are looked up in initView; onResume reads tv_newVersion, so initView has to have
     * assigned it before then.
     */
    TextView tv_huancun, tv_VersionName, tv_newVersion, tv_customer_phone, tv_tuisong, tv_icp_number, tv_cancel_account_setting;
    /**
     * Cache size text from getMB, reused in the clear-cache prompt and set to "0B" after clearing.
     */
    String mb = "";

    public SettingActivity() {
        activity_LayoutId = R.layout.setting_lay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelFullProgressView();

    }

    /**
     * Only the confirm button logs out; the cancel callback does nothing.
     */
    public void exit(View view) {
        new GDialogContext(SettingActivity.this, "", "确认退出当前帐号？", "不退出", "确定", new GDialogContext.OnGDialogClickListener() {
            @Override
            public void onDialogSureClick() {
                performLogout();
            }

            @Override
            public void onDialogCancelClick() {
            }
        });
    }

    /**
     * Confirming does not log out at once but goes through performCancelAccountLogout, which adds
     * the toast and the delay.
     */
    public void cancelAccountClick(View view) {
        new GDialogContext(SettingActivity.this, "", "确定注销账号吗？", "取消", "确定",
                new GDialogContext.OnGDialogClickListener() {
                    @Override
                    public void onDialogSureClick() {
                        performCancelAccountLogout();
                    }

                    @Override
                    public void onDialogCancelClick() {
                    }
                });
    }

    /**
     * 处理注销账号的点击确认：展示提示并在延迟后执行退出登录
     */
    private void performCancelAccountLogout() {
        ToastUtil.getInstance().showCommonToast(this, CANCEL_ACCOUNT_TOAST_MSG);
        // Removing any pending run first keeps a single scheduled logout when the dialog is
        // confirmed twice, restarting the one-second wait instead of logging out twice.
        cancelAccountHandler.removeCallbacks(cancelAccountLogoutRunnable);
        cancelAccountHandler.postDelayed(cancelAccountLogoutRunnable, CANCEL_ACCOUNT_LOGOUT_DELAY_MS);
    }

    /**
     * 执行退出登录
     */
    private void performLogout() {
        // The in-memory user is cleared first, then the stored login info; the service job carries
        // this activity's key as actName.
        LesvinAppApplication.setUsers(null);
        ClearLoginInfo.getInstance().clearLogin(this);
        LoginNavigation.openLogin(SettingActivity.this);
        LogoutService.enqueueWork(this, new Intent().putExtra("actName", getActivityKey()));
        EventBus.getDefault().post(new LogoutEvent());
    }

    public void updateClick(View view) {
        // Each tap adds one to sIsAlive and starts a thread that takes it off again 3 s later. The
        // counter reaches 5 only when taps arrive close together, for example five taps within
        // about 3 s.
        new HideClick().start();
        // The check runs after this tap's constructor has already added one, so the fifth quick
        // tap itself reaches 5, and each further tap inside the window shows the toast again.
        if (HideClick.sIsAlive >= 5) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Meta-data is present here because GET_META_DATA was requested in the lookup above.
            String channelId = applicationInfo.metaData.getString("UMENG_CHANNEL");
            Toast.makeText(this, "渠道 " + channelId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog offers the opposite of the label now shown: if the text is 开启 it offers 关闭, and
     * any other text offers 开启.
     */
    public void tuisongClick(View v) {
        String rightTv = "开启";
        String currentStatus = tv_tuisong.getText().toString();
        if (currentStatus.equals("开启")) {
            rightTv = "关闭";
        }

        String tip = "是否" + rightTv + "推送功能?";
        // Copied into an effectively final local so the anonymous listener can capture it.
        String rightTvFinal = rightTv;
        new GDialogContext(SettingActivity.this, "", tip, "取消", "确定", new GDialogContext.OnGDialogClickListener() {
            @Override
            public void onDialogSureClick() {
                // Only the label text is saved, in preference file Settingsp under key
                // isTuisongOpen; initView reads it back on the next visit.
                MassageUtils.saveToSP(SettingActivity.this, "Settingsp", "isTuisongOpen", rightTvFinal);
                tv_tuisong.setText(rightTvFinal);
            }

            @Override
            public void onDialogCancelClick() {

            }
        });
    }

    /**
     * Opens the public ICP record query page in whichever app handles VIEW intents for that
     * address.
     */
    public void showICPLink(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("https://beian.miit.gov.cn/#/Integrated/recordQuery");
        intent.setData(content_url);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the new-version marker follows the application-wide flag
        // after returning from other screens.
        if (LesvinAppApplication.isUpdateversion) {
            tv_newVersion.setVisibility(View.VISIBLE);
        } else {
            tv_newVersion.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText("设置");
        tv_icp_number = findViewById(R.id.tv_icp_number);
        tv_cancel_account_setting = findViewById(R.id.tv_cancel_account_setting);
        tv_tuisong = findViewById(R.id.tv_tuisong);
        // A null or empty saved value shows the default 开启 label.
        String tuisongStatus = MassageUtils.getFromSP(this, "Settingsp", "isTuisongOpen");
        if (TextUtils.isEmpty(tuisongStatus)) {
            tv_tuisong.setText("开启");
        } else {
            tv_tuisong.setText(tuisongStatus);
        }

        String icpNumStr = "ICP备案号：沪ICP备12345678号-1 >\n示例科技 版权所有";
        tv_icp_number.setText(icpNumStr);
        tv_huancun = findViewById(R.id.tv_huancun);
        tv_VersionName = findViewById(R.id.tv_VersionName);
        tv_newVersion = findViewById(R.id.tv_newVersion);
        tv_customer_phone = findViewById(R.id.tv_customer_phone);
        tv_customer_phone.setText(Constants.CUSTOMER_PHONE);
        // A failed version lookup is only logged, leaving the version label as the layout set it.
        try {
            tv_VersionName.setText("v" + LesvinAppApplication.getApplication().getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs last because it writes to tv_huancun, which is assigned above.
        getMB();
    }

    private void getMB() {
        // The size comes back as display text and is kept in mb for the clear-cache prompt.
        mb = ImageLoadManager.Companion.getInstance().getCacheSize(SettingActivity.this);
        tv_huancun.setText(mb);
    }


    public void goBajiayunClick(View view) {
        QplCenterRouterActivity.playBaijiayunVideo(this, "drnf35");
    }

    public void cleanClick(View v) {
        // The prompt shows the size measured in initView; after confirming, the label and mb are
        // set to 0B without measuring again.
        new GDialogContext(SettingActivity.this, "", "缓存大小" + mb + ",确定清除缓存？", "不清理", "确定", new GDialogContext.OnGDialogClickListener() {
            @Override
            public void onDialogSureClick() {
                ImageLoadManager.Companion.getInstance().clearCache(SettingActivity.this);
                tv_huancun.setText("0B");
                mb = "0B";
            }

            @Override
            public void onDialogCancelClick() {

            }
        });
    }

    public void aboutClick(View v) {
        startActivity(new Intent(SettingActivity.this, AboutActivity.class));
    }

    public void callClick(View v) {
        CallPhoneUtilKt.call(SettingActivity.this, Constants.CUSTOMER_PHONE);
    }

    /**
     * 统计 3 秒内的点击次数，连续点击达到 5 次时显示渠道
     */
    static class HideClick extends Thread {

        /**
         * Count of taps made in the last three seconds; increments and decrements happen under the
         * class lock, and volatile makes the unlocked read in updateClick see the latest value.
         */
        public static volatile int sIsAlive = 0;

        /**
         * Counting in the constructor, on the UI thread, lets updateClick see this tap before the
         * thread even starts.
         */
        public HideClick() {
            synchronized (HideClick.class) {
                sIsAlive++;
            }
        }

        /**
         * After three seconds the tap is taken off again; the check above zero keeps the count
         * from going negative.
         */
        @Override
        public void run() {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            synchronized (HideClick.class) {
                if (sIsAlive > 0) {
                    sIsAlive--;
                }
            }
            super.run();
        }
    }

    /**
     * Starts with the privacy agreement address and title, then overwrites both according to the
     * clicked row's id; an unmatched id keeps the privacy agreement.
     */
    public void toUserPrivacyProtocal(View v) {
        Intent intent = new Intent(SettingActivity.this, FastEntryActivity.class);
        intent.putExtra("url", "https://fast.example/app/commonFile/fileView?id=6&app=%E4%BC%98%E5%93%81%E9%80%9AAPP&from_wecom=1");
        intent.putExtra("title", "隐私协议");

        if ((v.getId()) == R.id.rl_private) {
            intent.putExtra("url", "https://fast.example/app/commonFile/fileView?id=6&app=%E4%BC%98%E5%93%81%E9%80%9AAPP&from_wecom=1");
            intent.putExtra("title", "隐私协议");
        } else if ((v.getId()) == R.id.rl_sanfang) {//第三方共享信息清单
            intent.putExtra("url", "https://fast.example/app/commonFile/fileView?id=19&app=%E4%BC%98%E5%93%81%E9%80%9AAPP");
            intent.putExtra("title", "第三方共享信息清单");
        } else if ((v.getId()) == R.id.rl_zhaiyao) {//隐私政策摘要
            intent.putExtra("url", "https://fast.example/app/commonFile/fileView?id=17&app=%E4%BC%98%E5%93%81%E9%80%9AAPP");
            intent.putExtra("title", "隐私政策摘要");
        } else if ((v.getId()) == R.id.rl_userinfo) {//个人信息收集清单
            intent.putExtra("url", "https://fast.example/app/commonFile/fileView?id=18&app=%E4%BC%98%E5%93%81%E9%80%9AAPP");
            intent.putExtra("title", "个人信息收集清单");
        } else if ((v.getId()) == R.id.rl_service) {//用户服务协议
            intent.putExtra("url", "https://fast.example/app/commonFile/fileView?id=32&app=%E4%BC%98%E5%93%81%E9%80%9AAPP");
            intent.putExtra("title", "用户服务协议");
        } else {
            intent.putExtra("url", "https://fast.example/app/commonFile/fileView?id=6&app=%E4%BC%98%E5%93%81%E9%80%9AAPP&from_wecom=1");
            intent.putExtra("title", "隐私协议");
        }

        intent.putExtra(Constants.Action_Cart, "0");

        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Removes a pending cancellation logout so it does not fire after this activity is
        // destroyed.
        cancelAccountHandler.removeCallbacks(cancelAccountLogoutRunnable);
        super.onDestroy();
    }
}
