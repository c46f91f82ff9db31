/*
 * Base activity for the H5 payment pages that host an injected WLWebView. onCreate builds two
 * non-cancellable progress-HUD dialogs and then runs the initView and registerEvent hooks. goBack
 * walks WebView history, can reload payListUrl on a quick second press, and otherwise leaves
 * through back. Permission outcomes from checkPermission and onRequestPermissionsResult both
 * arrive in permisssionGranted. showAlertDialog arms a main-looper dismiss timer, which onDestroy
 * clears.
 */
package com.dortemex.mpos.pay.h5.base;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.dortemex.mpos.R;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.bridge.CallBackFunction;
import com.dortemex.mpos.bridge.H5CallHelper;
import com.dortemex.mpos.bridge.WLWebView;
import com.dortemex.mpos.pay.PayType;
import com.dortemex.mpos.ui.progresshud.WLProgressHUD;
import com.dortemex.mpos.utils.WLDevice;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;

import javax.inject.Inject;

public  class PayList extends FragmentActivity implements H5CallHelper.ReqListener {
    protected static final int REQUEST_CODE_BLUETOOTH_PERMISSION = 0x0000;//请求蓝牙权限
    protected static final int REQUEST_CODE_CAMERA_PERMISSION = 0x0001;//请求打开照相机权限

    /**
     * Subclass hook: called with true at once when the permission is already held, or with the
     * user's answer for request codes 0 and 1.
     */
    protected void permisssionGranted(int requestCode, boolean granted){};

    /**
     * While true, goBack does not leave the page; goBack clears it only when the network is
     * unavailable.
     */
    protected boolean isQuery;
    /**
     * Set once payListUrl has been reloaded; from then on goBack ignores WebView history and takes
     * the exit branch.
     */
    protected boolean isUnionPayBack;

    protected WLProgressHUD retryDialog;
    protected WLProgressHUD alertDialog;
    protected String payListUrl;
    @Inject
    protected WLWebView webView;
    //当前支付方式
    protected PayType currentPayType = new PayType("VALBEDOR_WAP");
    //防止快速点击两个页面
    private long lastClickTime;
    /**
     * Carries only the alert auto-dismiss runnable, so clearing all of its messages in
     * scheduleDismiss and onDestroy touches nothing else.
     */
    private final Handler dismissHandler = new Handler(Looper.getMainLooper());

    public void initView(){};

    public void registerEvent(){};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         retryDialog = new WLProgressHUD(this);
         retryDialog.setCancellable(false);//设置是否可以按退回键取消,默认情况下可以取消；
         retryDialog.setCanceledOnTouchOutside(false);
         alertDialog = new WLProgressHUD(this);
         alertDialog.setCancellable(false);//设置是否可以按退回键取消,默认情况下可以取消；
         alertDialog.setCanceledOnTouchOutside(false);
        // The hooks run after both dialogs exist, so overrides may use them.
        initView();
        registerEvent();
    }


    @Override
    protected void onResume() {
        super.onResume();
        PayInit.setCurrentAct(this);
    }

    @Override
    protected void onDestroy() {
        dismissHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected void showAlertDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (alertDialog == null) {
                    alertDialog =  new WLProgressHUD(PayList.this);
                    alertDialog.setCancellable(false);//设置是否可以按退回键取消,默认情况下可以取消；
                    alertDialog.setCanceledOnTouchOutside(false);
                }

                alertDialog.setLabel(msg);
                // When the dialog is already up, only its label changes; show is skipped.
                if (!isFinishing() && !PayList.this.isDestroyed() && alertDialog != null && !alertDialog.isShowing()) {
                    alertDialog.show();
                }
            }
        });
        // Runs on the caller's thread; the dismiss timer is posted to the main looper.
        scheduleDismiss();
    }
    /**
     * 关闭提示框
     */
    protected void dimissAlertDialog() {
        // The checks run on the calling thread; only the dismiss itself moves to the UI thread.
        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Default delay is 5 * 60 * 1000 = 300000 ms (5 minutes). Each call replaces any pending
     * timer.
     */
    private void scheduleDismiss() {
        dismissHandler.removeCallbacksAndMessages(null);
        // The delay is read from the alert_dialog_timeout preference on every call, so a changed
        // value applies from the next alert on.
        dismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dimissAlertDialog();
            }
        }, WLSharedPreferencesMgr.getLong("alert_dialog_timeout", 5 * 60 * 1000));
    }

    @Override
    public H5CallHelper.Result doRequest(String handlerName, String data, CallBackFunction callBackFunction) {
        return    new H5CallHelper.Result();
    }

    protected void goBack(){
        if(webView != null){
            if(webView.canGoBack() && ! isUnionPayBack){
                //银联快捷支付，为了返回流程，需要拦截手机返回键
                if(currentPayType != null && ("VALBEDOR_WAP").equals(currentPayType.name) && isFastDoubleClick()){
                    if (payListUrl != null) {
                        webView.loadUrl(payListUrl);
                        JSHookAop.loadUrl(webView, payListUrl);
                        isUnionPayBack = true;
                    }
                }else {
                    webView.goBack();
                }
            }else {
                // At the first page, leave unless a query is running; if a query is running with
                // no network, the flag is reset so the next press can leave.
                if (! isQuery){
                    back();
                }else if (! WLDevice.isNetAvailable(this)){
                    isQuery = false;
                }
            }
        }
    }

    /**
     * Returns true when called within 2000 ms of the last recorded press, and records the time
     * only when it returns false. Presses at 10000, 11500 and 12500 ms give false, true and false,
     * because the third press is still measured from 10000.
     */
    public  boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    protected void back(){
        // The subclass hook runs before finish and the exit transition.
        mBack();
        finish();
        overridePendingTransition(R.anim.in_form_center, R.anim.ft_push_right_out);
    }

    protected void mBack(){

    }

    /**
     * On API 23 and above it requests a missing permission, with the answer arriving in
     * onRequestPermissionsResult, or reports true at once. Below 23 it runs lowLevel instead and
     * never calls permisssionGranted. Any exception is printed and swallowed.
     */
    protected void checkPermission(int aRequestCode,LowLevel lowLevel,String permission) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{permission}, aRequestCode);
                }else {
                    permisssionGranted(aRequestCode, true);
                }
            } else {
                if (lowLevel != null){
                    lowLevel.dologic();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int aRequestCode, String[] aPermissions, int[] aGrantResults) {
        super.onRequestPermissionsResult(aRequestCode, aPermissions, aGrantResults);
        if(aRequestCode == REQUEST_CODE_BLUETOOTH_PERMISSION){
            // Only the first grant result is checked; an empty array, as from a cancelled request,
            // counts as denied.
            if (aGrantResults.length > 0 && aGrantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permisssionGranted(aRequestCode,true);
            }else {
                permisssionGranted(aRequestCode,false);
            }
        }else if(aRequestCode == REQUEST_CODE_CAMERA_PERMISSION){
            if (aGrantResults.length > 0 && aGrantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permisssionGranted(aRequestCode,true);
            }else {
                permisssionGranted(aRequestCode,false);
            }
        }
    }
    /**
     * Work to run on devices below API 23, where checkPermission requests no runtime permission.
     */
    public interface LowLevel {
        public void dologic();
    }
    /**
     * Countdown that ticks every second but acts only at the end, when it passes itself to work.
     */
    public static class TimeTick extends CountDownTimer {
        private TimerTickWork work;

        public TimeTick(long millisInFuture, TimerTickWork work) {
            super(millisInFuture, 1000);
            this.work = work;
        }
        @Override
        public void onFinish() {
            if (work != null) {
                work.doWork(this);
            }
        }


        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
    public interface TimerTickWork {
        void doWork(TimeTick tick);
    }
}
