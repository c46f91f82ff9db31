/*
 * Drives a Bluetooth card reader through a payment SDK from one app-wide instance. It handles the
 * daily member login, terminal sign-in, card consumption, firmware updates and lookup of earlier
 * transactions. checkLogin chooses between login and sign-in using the last successful sign-in
 * date kept in preferences; a successful login goes on to sign-in, whose result sets a global flag
 * and stores that date. doConsume builds a consumption request, tradeStart runs it, and the result
 * goes through the close-listener into closeTradeProcessActivity, which reports to the H5 screen's
 * presenter and finishes the current activity. doCheckTrade logs in first when the reader serial
 * is empty, then doCheckTrade2 queries records and either reports the state it finds or starts a
 * new consumption; the progress HUDs, the toast and the timing fields are shared by all these
 * paths.
 */
package com.dortemex.mpos.charge.pos.mpos.allinpay;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.norvedex.call.Request;
import com.norvedex.call.Trade;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TradeInfoForSign;
import com.norvedex.core.model.TradeResult;
import com.norvedex.core.model.TransactionData;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.membership.model.Condition;
import com.norvedex.membership.model.LoginResponse;
import com.norvedex.membership.model.QueryTraceRequest;
import com.norvedex.membership.model.QueryTraceResponse;
import com.norvedex.network.DownloadFirmwareAsynTask;
import com.norvedex.trade.LoginTrade;
import com.norvedex.trade.TradeInterfaces;
import com.norvedex.utils.AIPMembershipEncryptUtil;
import com.norvedex.utils.APKUtil;
import com.norvedex.utils.ByteUtils;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.dialog.BluetoothDeviceUpdateDialog;
import com.dortemex.mpos.charge.pos.mpos.DeviceLoginListener;
import com.dortemex.mpos.charge.pos.mpos.SwipeActivity;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.StringUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.exceptions.CustomException;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;
import com.dortemex.mpos.ui.progresshud.WLProgressHUD;
import com.dortemex.mpos.utils.WLStrUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述:通联Util
 */
public class AllinPayUtil {
    /**
     * The single shared instance. getInstance creates it once, and later calls only swap its two
     * activity references.
     */
    private static AllinPayUtil instance;
    protected String default_device;
    /**
     * Activity used for dialogs, toasts, raw resources and finish(). Every UI path here reads it,
     * so it must point at a live screen.
     */
    private Activity mactivity;
    /**
     * Screen that receives trade outcomes. Results are passed on only when it is an
     * H5ResponseActivity, through that activity's pay presenter.
     */
    private Activity h5Activity;
    private Toast mToast;
    private DeviceLoginListener deviceLoginListener;//设备登录结果接口
    private TransactionData transData;
    /**
     * Holds a start timestamp while a login or sign-in runs. The callbacks then overwrite it with
     * the elapsed milliseconds, so its meaning depends on whether a request is still pending.
     */
    private long logincosttime;//登录时间-统计
    private AIPDeviceInfo deviceInfo;
    /**
     * Compared with two screen names when login reports an optional firmware update, to choose
     * between an immediate dialog and a notification.
     */
    private String TAG;
    /**
     * HUD shown during member login. The login callbacks or dismissProgressDialog dismiss it.
     */
    private WLProgressHUD allpayLoadingdialog;
    /**
     * HUD shown during sign-in and consumption. tradeStart rewrites its label from SDK progress
     * text and shows it again if it was closed.
     */
    private WLProgressHUD payingdialog;
    private BluetoothDeviceUpdateDialog deviceUpdateDialog;
    /**
     * Must hold a consumption start time, set through setCosttime, before the trade ends.
     * closeTradeProcessActivity replaces it with the elapsed time that is sent to the presenter.
     */
    private long costtime;
    private TradeInterfaces.OnTradeProgressListener ontadeprogresslistener;
    /**
     * Copy of the last sign-in date that checkLogin reads from preferences. It is empty when no
     * sign-in has succeeded or after a failed one.
     */
    private String allinpaylastlogindate;

    public long getCosttime() {
        return costtime;
    }

    /**
     * Callers store the consumption start timestamp here; closeTradeProcessActivity later
     * subtracts it from the current time.
     */
    public void setCosttime(long costtime) {
        this.costtime = costtime;
    }

    public void setDeviceInfo(AIPDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public AIPDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Double-checked creation. The first call builds the instance with both activities, and each
     * later call keeps that instance but rebinds it to the activities passed in. Callers should
     * therefore call this from the screen now in front rather than keep an old reference.
     */
    public static AllinPayUtil getInstance(Activity mactivity, Activity h5Activity) {
        if (null == instance) {
            synchronized (AllinPayUtil.class) {
                if (null == instance) {
                    instance = new AllinPayUtil(mactivity, h5Activity);
                }
            }
        } else {
            synchronized (AllinPayUtil.class) {
                if (null != instance) {
                    instance.h5Activity = h5Activity;
                    instance.mactivity = mactivity;
                }
            }
        }
        return instance;
    }


    private AllinPayUtil(Activity mactivity, Activity h5Activity) {
        this.mactivity = mactivity;
        this.h5Activity = h5Activity;
    }


    /**
     * 检查登录状态，当天未登录则登录，否则签到
     */
    public void checkLogin() {
        try {
            // An empty or stale date fails the comparison below, which forces a full login before
            // sign-in.
            allinpaylastlogindate = PreferenceUtil.getInstance().getString("allinpaylastlogindate", "");
            deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
            // A reader counts as chosen only when the stored device info has a non-blank
            // identifier.
            if (deviceInfo != null && WLStrUtil.isNotBlank(deviceInfo.getIdentifier())) {
                /**
                 * 只有在日期相同的情况下才走签到 --
                 * 日期不同则走登录
                 */
                if (!allinpaylastlogindate.equals(WLDateUtil.getToadayDate())) {
                    // The date differs from today, so a member login runs first; its callback
                    // continues to sign-in.
                    doAllPayLogin();//登录
                } else {
                    doAllPayDeviceSign();//尝试签到
                }
            } else {
                showToast("请先选择蓝牙刷卡器");
                // Without a chosen reader, the swipe screen drops its default-device preference
                // and closes, so the user must pick a reader again.
                if (mactivity instanceof SwipeActivity) {
                    PreferenceUtil.getInstance().removeKey("default_device");
                    mactivity.finish();
                }
            }
        } catch (Exception e) {
            // Any exception here is only printed, and neither login nor sign-in starts.
            e.printStackTrace();
        }
    }


    /**
     * 通联登录用户信息
     */
    public void doAllPayLogin() {
        // Member login needs a network connection; without one, only a toast is shown. This check
        // uses the device name, not the identifier that checkLogin tests.
        if (NetworkUtil.checkNet(mactivity)) {
            deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
            if (deviceInfo == null || deviceInfo.getName().equals("")) {
                showToast("请先选择蓝牙刷卡器");
                return;
            }
            allpayLoadingdialog = new WLProgressHUD(mactivity);
            allpayLoadingdialog.setCancellable(false);
            allpayLoadingdialog.setCanceledOnTouchOutside(false);
            allpayLoadingdialog.setLabel("正在连接通联支付交易系统...");
            // Showing a dialog on a finishing or destroyed activity fails on Android, so both
            // states are checked first.
            if (allpayLoadingdialog != null && !mactivity.isFinishing() && !mactivity.isDestroyed()
                    && !allpayLoadingdialog.isShowing())
                allpayLoadingdialog.show();
            // Starts the login timing; loginListener turns this value into elapsed time.
            logincosttime = System.currentTimeMillis();
            // The raw product_member resource is read whole, with available() sizing the buffer,
            // and the bytes go to the login call. If reading throws, buf may still be null when it
            // is passed on.
            InputStream inputStream = mactivity.getResources().openRawResource(R.raw.product_member);
            byte[] buf = null;
            try {
                buf = new byte[inputStream.available()];
                inputStream.read(buf);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // The outcome arrives on loginListener, which moves on to sign-in when login
                // succeeds.
                new LoginTrade(mactivity, MposConfig.getMemberNo(), deviceInfo, MposConfig.getMemberPwd()).login(buf, loginListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast("请检查您的网络");
        }
    }


    public void showUpdateDialog() {
        // On OK, debug builds download from a fixed address and other builds use the address saved
        // from the login response. If starting the download throws, a new login runs instead.
        deviceUpdateDialog = new BluetoothDeviceUpdateDialog(mactivity, R.style.AlertDialogStyle, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.tv_cancel) {
                    // Cancel only closes the dialog, and no login or sign-in follows from it.
                    if (deviceUpdateDialog != null && deviceUpdateDialog.isShowing() && !mactivity.isFinishing())
                        deviceUpdateDialog.dismiss();
                } else if (id == R.id.tv_ok) {
                    if (deviceUpdateDialog != null && deviceUpdateDialog.isShowing() && !mactivity.isFinishing())
                        deviceUpdateDialog.dismiss();
                    if (MposConfig.isDebug) {
                        downLoadGujian("http://123.138.28.20:29800/mpos_app_files/011101010701/D086UAPSM35x01_011101010701.uns");
                    } else {
                        String updateUrl = PreferenceUtil.getInstance().getString("allinpayUpdateUrl", "");
                        // An empty saved address only shows an error toast, and no download
                        // starts.
                        if (updateUrl.length() > 0) {
                            try {
                                downLoadGujian(updateUrl);
                            } catch (Exception e) {
                                doAllPayLogin();
                                e.printStackTrace();
                            }
                        } else {
                            showToast("地址错误");
                        }
                    }
                }
                // Reports the click to the analytics helper after the handling above.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        if (!mactivity.isFinishing())
            deviceUpdateDialog.show();
    }

    /**
     * 蓝牙刷卡机可升级通知
     */
    public void createAllpayUpdateNotification() {
        // Posts a custom-layout notification with the fixed id 0, so a repeat replaces the earlier
        // one instead of stacking. The analytics helper is told about the same id and
        // notification.
        NotificationManager notificationManager = (NotificationManager) mactivity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.mipmap.icon, "蓝牙刷卡机发现升级新版本", System.currentTimeMillis());
        RemoteViews rv = new RemoteViews(mactivity.getPackageName(), R.layout.sdk_allpay_update_notification);
        rv.setTextViewText(R.id.tv_notify_title, "蓝牙刷卡机发现新版本");
        rv.setTextViewText(R.id.tv_notify_msg, "途虎养车商户版蓝牙刷卡机发现新版本");
        notification.contentView = rv;
        notificationManager.notify(0, notification);
        PushAutoTrackHelper.onNotify(notificationManager, 0, notification);
    }

    public void downLoadGujian(String url) {
        // Needs a network connection; otherwise only a toast is shown and no dialog opens.
        if (!NetworkUtil.checkNet(mactivity)) {
            showToast("请检查你的网络");
            return;
        }

        // The download task drives this non-cancelable horizontal dialog through the callbacks
        // below: the first value, the maximum, message text and hiding.
        final ProgressDialog loadPd = new ProgressDialog(mactivity);
        loadPd.setTitle("固件升级中");
        loadPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        loadPd.setCancelable(false);//不能点击取消支持
        loadPd.show();
        new DownloadFirmwareAsynTask(mactivity, new DownloadFirmwareAsynTask.DownLoadFirmareProgress() {

            @Override
            public void setStartValue(int value) {
                loadPd.setProgress(value);
            }

            @Override
            public void showProgress(String text) {
                loadPd.setMessage(text);
            }

            @Override
            public void setMax(int value) {
                loadPd.setMax(value);
            }

            @Override
            public void hidDialog() {
                loadPd.dismiss();
            }

            @Override
            public void finishDownLoad(int result) {
                // 2001 升级成功，2002 升级失败
                if (result == 2001) {
                    // A preference flag is the only record of a successful update. Result codes
                    // other than 2001 and 2002 do nothing here.
                    PreferenceUtil.getInstance().saveString("allpayUpdatetype", "success");
                } else if (result == 2002) {
                    showToast("蓝牙刷卡机升级失败，请与联系客服：95156");
                }
            }
        }).execute(url);
    }

    /**
     * 通联支付登录接口
     */
    MemberShip.RequestLoginListener loginListener = new MemberShip.RequestLoginListener() {
        // Shared login callback used by doAllPayLogin. Every branch first dismisses the login HUD
        // and converts the timing field to elapsed time, then acts on the request result and the
        // server code.
        @Override
        public void onRequestLogin(MemberShip.RequestResult requestResult,
                                   LoginResponse response) {
            if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing() && !mactivity.isFinishing() && !mactivity.isDestroyed())
                allpayLoadingdialog.dismiss();
            logincosttime = System.currentTimeMillis() - logincosttime;
            // The response is examined only after a request-level success, and a null response is
            // ignored without a message.
            if (requestResult == MemberShip.RequestResult.REQUEST_SUCCESS) {
                if (response != null) {
                    if (response.getSuccess()) {
                        Log.e("通联登录成功", "" + response.getObj().toString());
                        // A successful login goes straight on to the daily sign-in.
                        doAllPayDeviceSign();
                    } else if ("0004".equals(response.getCode())) {
                        showToast("登录失败：密码错误");
                    } else if ("0005".equals(response.getCode())) {
                        showToast("登录失败：用户名不存在");
                    } else if ("1003".equals(response.getCode())) {//1003为固件可选升级
                        // The optional-update address is saved so that showUpdateDialog can
                        // download it later.
                        PreferenceUtil.getInstance().saveString("allinpayUpdateUrl", response.getObj().getUrl());//保存更新地址
                        // On the two named screens the user is asked at once, and sign-in waits
                        // until after the update. Elsewhere a notification is posted and sign-in
                        // goes ahead.
                        if (("AllinpayUpdateActivity").equals(TAG) || "SwipeActivity".equals(TAG)) {
                            showUpdateDialog();
                            Log.e("通联登录成功", "1003为固件可选升级   打开就直接下载了哦");
                        } else {
                            createAllpayUpdateNotification();
                            doAllPayDeviceSign();
                        }
                        Log.e("通联登录成功", "1003为固件可选升级");

                    } else if ("1004".equals(response.getCode())) {//1004为固件作废必须升级
                        try {
                            Log.e("通联登录成功", "1004为固件作废必须升级，地址=" + response.getObj().getUrl());
                            //静默升级
                            showToast("蓝牙POS刷卡机正在升级，请稍等……");
                            // A mandatory update starts downloading immediately, and no sign-in
                            // follows from this response.
                            downLoadGujian(response.getObj().getUrl());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast("登录失败");
                    }
                }
            } else {
                showToast("网络异常，请重试");
            }
        }

        /*
         * 网络连接出错或出现异常时候的回调函数
         */
        public void onError(int errorCode, String error) {
            // A network or SDK error during login dismisses the HUD, tells the login listener that
            // opening failed, and asks the user to check the reader.
            if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing() && !mactivity.isFinishing() && !mactivity.isDestroyed())
                allpayLoadingdialog.dismiss();
            if (deviceLoginListener != null) {
                deviceLoginListener.openFail();
            }
            logincosttime = System.currentTimeMillis() - logincosttime;
            showToast("请检查蓝牙刷卡机是否开机并处于未连接状态");
        }

        @Override
        public void onOpenFail() {
            // Dismissal is wrapped in its own try, so the timing, the listener call and the toast
            // still run if it throws.
            try {
                if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing() && !mactivity.isFinishing() && !mactivity.isDestroyed())
                    allpayLoadingdialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            logincosttime = System.currentTimeMillis() - logincosttime;
            if (deviceLoginListener != null)
                deviceLoginListener.openFail();
            showToast("蓝牙刷卡器打开失败");
        }
    };


    /**
     * 每日签到
     */
    private void doAllPayDeviceSign() {
        // While the global flag is 1, repeated calls only show a toast. Any failed sign-in in
        // initTrade resets the flag to 0.
        if (NetworkUtil.checkNet(mactivity)) {
            if (AipGlobalParams.TERMLOGINFLAG == 1) {
                showToast("您已经签到成功");
                return;
            } else {
                deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
                if (deviceInfo != null && WLStrUtil.isNotBlank(deviceInfo.getIdentifier())) {
                    // Sign-in is skipped without a message when the activity is already finishing.
                    if (!mactivity.isFinishing())
                        initTrade();
                } else {
                    showToast("请先选择蓝牙刷卡器");
                }
            }
        } else {
            showToast("请检查您的网络");
        }
    }


    public void initTrade() {


        // Daily terminal sign-in. It sends trade type 900 through the SDK; on server code 00 it
        // sets the global flag and stores today's date, so the next checkLogin goes straight to
        // sign-in.
        HashMap<String, Object> tranMap = new HashMap<>();
        //创建交易对象并赋值
        transData = new TransactionData();
        // transData is typed 901 here, which passes the check below; only a type of 900 would stop
        // the request.
        transData.setTransactionType(901);
        transData.setTransactionData(tranMap);
        logincosttime = System.currentTimeMillis();

        //创建交易请求信息并进行交易
        if (transData.getTransactionType() != 900) {
            try {
                payingdialog = new WLProgressHUD(mactivity);
                payingdialog.setCancellable(false);
                payingdialog.setCanceledOnTouchOutside(false);
                // Attempts to cancel only show a toast; they do not stop the trade.
                payingdialog.setCancellable(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showToast("交易正在进行中，请稍后……");
                    }
                });
                payingdialog.setLabel("签到进行中……");
                if (payingdialog != null && !mactivity.isFinishing() && !mactivity.isDestroyed()
                        && !payingdialog.isShowing())
                    payingdialog.show();
                // The certificate is read from a raw resource once per process and kept as hex in
                // a global, so later trades reuse it without reading again.
                if (AipGlobalParams.cert == null) {
                    InputStream inputStream = mactivity.getResources().openRawResource(R.raw.cmpay_allinpay_com);
                    byte[] buf = new byte[inputStream.available()];
                    inputStream.read(buf);
                    AipGlobalParams.cert = ByteUtils.byte2hex(buf);//获取证书并解析进行传输
                    inputStream.close();
                }
                // The request carries member number, trade origin and its key, and the stored
                // device info. Trade type 900 selects sign-in.
                final Request request = new Request();
                request.setContext(mactivity);
                request.setMember_no(MposConfig.getMemberNo());//设置机构号
                request.setTradeOrin(MposConfig.getTradeOrin());//商户名称缩写
                request.setTradeOrinKey(MposConfig.getTradeOrinKey());//签名串
                request.setTradeType(900);//签到
                request.setDeviceInfo(AipSharedPreferences.getInstance(mactivity).getDeviceInfo());
                // The Trade object is not kept; its outcome comes back only through this listener.
                new Trade(request,
                        new TradeInterfaces.TradeListener() {
                            private String tonglian_login_time;

                            @Override
                            public void onTradeStart() {
                            }

                            @Override
                            public void onTradeProgress(String tradeStatus) {
                                // SDK progress text replaces the HUD label directly.
                                payingdialog.setLabel(tradeStatus);
                            }

                            @Override
                            public void onTradeFailed(TradeResult tradeResult) {
                                dismissProgressDialog();
                                logincosttime = System.currentTimeMillis()
                                        - logincosttime;
                                PreferenceUtil.getInstance().saveString("allinpaylastlogindate", "");//失败保存日期为空 ，从而达到重新走登录逻辑
                                AipGlobalParams.TERMLOGINFLAG = 0;
                                // A registered listener receives the failure; otherwise the user
                                // sees a toast.
                                if (deviceLoginListener != null) {
                                    deviceLoginListener.onloginFailure();
                                } else {
                                    showToast("签到失败");
                                }
                            }

                            @Override
                            public void onTradeResult(TradeResult tradeResult) {
                                // 交易结果回调，TradeResult为交易结果对象，可取得相关参数
                                dismissProgressDialog();
                                logincosttime = System.currentTimeMillis()
                                        - logincosttime;
                                // Only server code 00, in any letter case, counts as signed in.
                                // Any other code takes the same reset path as onTradeFailed.
                                if (tradeResult
                                        .getServerReturnCode()
                                        .equalsIgnoreCase("00")) {
                                    AipGlobalParams.TERMLOGINFLAG = 1;
                                    PreferenceUtil.getInstance().saveString("allinpaylastlogindate", WLDateUtil.getToadayDate());//保存成功的日期
                                    // The sign-in time is formatted, saved under its own key and
                                    // passed to the listener.
                                    tonglian_login_time = WLDateUtil.getDateTime(new Date());
                                    PreferenceUtil.getInstance().saveString("tonglian_login_time", tonglian_login_time);
                                    if (deviceLoginListener != null) {
                                        deviceLoginListener
                                                .onloginSuccess(tonglian_login_time);
                                    } else {
                                        showToast("签到成功");
                                    }
                                } else {
                                    if (deviceLoginListener != null) {
                                        deviceLoginListener.onloginFailure();
                                    } else {
                                        showToast("签到失败");
                                    }
                                    PreferenceUtil.getInstance().saveString("allinpaylastlogindate", "");//失败保存日期为空 ，从而达到重新走登录逻辑
                                    AipGlobalParams.TERMLOGINFLAG = 0;
                                }
                            }

                        });

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 通联消费
     */
    public void doConsume(final String broadcast, final String tradeorderid, final double tradeamount, final String deviceNumber) {
        // Starts a card consumption. The amount is formatted by StringUtil.formatPriceWithoutMark,
        // the close-listener is bound to this call's order values, and tradeStart runs the
        // request. broadcast becomes the request's order number and is passed back later in
        // closeTradeProcessActivity.
        HashMap<String, Object> tranMap = new HashMap<String, Object>();
        tranMap.put("Amount", StringUtil.formatPriceWithoutMark(tradeamount));//设置交易金额
        transData = new TransactionData();
        transData.setTransactionType(901);//设置交易类型
        transData.setTransactionData(tranMap);
        try {
            payingdialog = new WLProgressHUD(mactivity);
            payingdialog.setCancellable(false);
            payingdialog.setCanceledOnTouchOutside(false);
            payingdialog.setCancellable(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    showToast("交易正在进行中，请稍后……");
                }
            });
            payingdialog.setLabel("签到进行中……");
            if (payingdialog != null && !mactivity.isFinishing() && !mactivity.isDestroyed()
                    && !payingdialog.isShowing())
                payingdialog.show();
            // Loads the certificate the same way as initTrade when sign-in has not loaded it yet.
            if (AipGlobalParams.cert == null) {
                InputStream inputStream = mactivity.getResources().openRawResource(R.raw.cmpay_allinpay_com);
                byte[] buf = new byte[inputStream.available()];
                inputStream.read(buf);
                AipGlobalParams.cert = ByteUtils.byte2hex(buf);//获取证书并解析进行传输
                inputStream.close();
            }
            // The listener is replaced on every call, so only the latest consumption's order
            // values reach closeTradeProcessActivity.
            setOnCloseTradeProcessActivityListener(new TradeInterfaces.onCloseTradeProcessActivityListener() {
                @Override
                public void onCloseTradeProcessActivity(TradeResult transResult) {
                    closeTradeProcessActivity(transResult, broadcast, tradeorderid,tradeamount, deviceNumber);
                }
            });
            Request request = new Request();
            request.setContext(mactivity);
            request.setDeviceInfo(AipSharedPreferences.getInstance(mactivity).getDeviceInfo());
            if (transData.getTransactionType() == 901) {
                // Transaction type 901 maps to SDK trade type 9011 with a fixed business code, and
                // the amount is read back from the transaction map.
                request.setTradeType(9011);
                request.setBusinessCode("0000000001");
                request.setMember_no(MposConfig.getMemberNo());
                request.setAmount(String.valueOf(transData.getTransactionMap().get("Amount")));//设置金额
                // When the SDK asks for a cardholder signature, SignActivity is given the SDK
                // callback and opened with amount and card number. The current trade's signature
                // listener is then cleared.
                request.setSignatureHandlerListener(new TradeInterfaces.SignatureHandler() {
                    @Override
                    public void requestSignature(final TradeInterfaces.OnSignatureListener runnable, final TradeInfoForSign tradeInfoForSign) {
                        // Flags the swipe screen that a signature step is under way.
                        SwipeActivity.isSign = true;
                        SignActivity.setSignConfirmComplete(runnable);
                        Intent intent = new Intent(mactivity, SignActivity.class);
                        intent.putExtra("Amount", tradeInfoForSign.getAmount());
                        intent.putExtra("paycard", tradeInfoForSign.getPayCard());
                        mactivity.startActivity(intent);
                        if (AipGlobalParams.mCurrentTrade != null)
                            AipGlobalParams.mCurrentTrade.setRequestSignatureListener(null);
                    }
                });
                request.setOrder_num(broadcast);//设置自定义流水号
                tradeStart(request);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 关闭交易流程界面并且添加回调数据
     */
    private void closeTradeProcessActivity(TradeResult tradeResult, String broadcast, String tradeorderid, final double tradeamount, String deviceNumber) {
        // Turns the stored start time into elapsed time, so the caller must have set costtime
        // first. The result then takes one of four branches: a successful void, a reader
        // connection failure, any other result, or no result.
        costtime = System.currentTimeMillis() - costtime;
        if (tradeResult != null) {

            // A 00 result of type 904 reports the void with its trade date, hyphens removed, or
            // with the current system time when the date is blank. The activity stays open on this
            // branch.
            if ("00".equals(tradeResult.getServerReturnCode()) && tradeResult.getTransactionType() == 904) {//通联撤销成功
                if (WLStrUtil.isNotBlank(tradeResult.getTradedate())) {
                    deviceLoginListener.voidInfo(true, tradeResult.getTradedate().replace("-", ""));
                } else {
                    deviceLoginListener.voidInfo(true, WLDateUtil.getNowSystemTime());
                }
                return;
            }
            // These two exact failure texts mean the reader could not be reached. openFail hands
            // the case to the listener, and the screen stays open.
            if (tradeResult != null && tradeResult.getFailedDescription() != null &&
                    (tradeResult.getFailedDescription().equals("连接设备失败[FF000100],\n请尝试重启应用和设备,再进行交易") ||
                            "设备已关闭[14]".equals(tradeResult.getFailedDescription()))) {//连接设备失败或设备已关闭
                deviceLoginListener.openFail();
                return;
            }

            AipGlobalParams.mCurrentTrade.setTradeFinishListener(null);
            // Any other result goes to the H5 presenter with the flag true, and the current
            // activity then closes even if reporting throws.
            if (h5Activity != null && h5Activity instanceof H5ResponseActivity) {
                try {
                    ((H5ResponseActivity) h5Activity).getPayPresenter().informTL(tradeamount, tradeorderid, broadcast, deviceNumber, costtime, tradeResult, true, "");
                } catch (Exception e) {
                    if (e instanceof CustomException) {
                        // A CustomException from the presenter is reported with the file and line
                        // of its top stack frame, joined as file, colon, line number and a
                        // trailing 行.
                        String methods = e.getStackTrace()[0].getFileName();//调用出错的文件
                        int line = e.getStackTrace()[0].getLineNumber();//调用出错的代码行
                        String trace = methods.concat(":").concat(line + "行");//调用出错的代码行
                        AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), trace);
                    }
                    e.printStackTrace();
                }
            }
            mactivity.finish();
        } else {
            // With no result, the presenter is told with the flag false. The finish listener is
            // cleared only when a trade is current.
            if (AipGlobalParams.mCurrentTrade != null)
                AipGlobalParams.mCurrentTrade.setTradeFinishListener(null);
            if (h5Activity != null && h5Activity instanceof H5ResponseActivity) {
                try {
                    ((H5ResponseActivity) h5Activity).getPayPresenter().informTL(tradeamount, tradeorderid, broadcast, deviceNumber, costtime, tradeResult, false, "");
                } catch (Exception e) {
                    if (e instanceof CustomException) {
                        String methods = e.getStackTrace()[0].getFileName();//调用出错的文件
                        int line = e.getStackTrace()[0].getLineNumber();//调用出错的代码行
                        String trace = methods.concat(":").concat(line + "行");//调用出错的代码行
                        AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), trace);
                    }
                    e.printStackTrace();
                }
            }
            mactivity.finish();
        }
    }

    public void setOnCloseTradeProcessActivityListener(TradeInterfaces.onCloseTradeProcessActivityListener listener) {
        // Stores the callback that tradeStart calls with every final result or failure.
        closeTradeProcessActivityListener = listener;
    }

    private TradeInterfaces.onCloseTradeProcessActivityListener closeTradeProcessActivityListener;


    /**
     * 查询交易流水
     */
    public void doCheckTrade(final String orderno, final String seqno, final double amount, final String deviceNumber) {

        if (NetworkUtil.checkNet(mactivity)) {
            // An empty global reader serial triggers a login first; that login's success goes
            // straight to doCheckTrade2 without sign-in. With a serial present, the query runs at
            // once.
            if (TextUtils.isEmpty(AipGlobalParams.POSSN)) {//为空则需要预登录一次
                // Cached device info is reused when present and loaded from preferences only when
                // missing.
                if (deviceInfo == null)
                    deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
                if (deviceInfo == null || deviceInfo.getName().equals("")) {
                    showToast("请先选择蓝牙刷卡器");
                    return;
                }
                allpayLoadingdialog = new WLProgressHUD(mactivity);
                allpayLoadingdialog.setCancellable(false);
                allpayLoadingdialog.setCanceledOnTouchOutside(false);
                allpayLoadingdialog.setLabel("正在连接通联支付交易系统...");
                if (allpayLoadingdialog != null && !allpayLoadingdialog.isShowing() && !mactivity.isFinishing() && !mactivity.isDestroyed())
                    allpayLoadingdialog.show();
                logincosttime = System.currentTimeMillis();
                InputStream inputStream = mactivity.getResources().openRawResource(R.raw.product_member);
                byte[] buf = null;
                try {
                    buf = new byte[inputStream.available()];
                    inputStream.read(buf);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // This login has its own callback: it does no firmware-update handling, and
                    // its failures call openFail on deviceLoginListener.
                    new LoginTrade(mactivity, MposConfig.getMemberNo(), deviceInfo, MposConfig.getMemberPwd()).login(buf, new MemberShip.RequestLoginListener() {
                        @Override
                        public void onRequestLogin(MemberShip.RequestResult requestResult,
                                                   LoginResponse response) {
                            if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing() && !mactivity.isFinishing() && !mactivity.isDestroyed()) {
                                try {
                                    allpayLoadingdialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            logincosttime = System.currentTimeMillis() - logincosttime;
                            if (requestResult == MemberShip.RequestResult.REQUEST_SUCCESS) {
                                if (response != null) {
                                    if (response.getSuccess()) {
                                        Log.e("通联登录成功", "" + response.getObj().toString());
                                        /**
                                         * 登录成功后不签到，直接查询交易流水
                                         */
                                        doCheckTrade2(orderno, seqno, amount, deviceNumber);
                                    } else {
                                        showToast("登录失败");
                                    }
                                }
                            } else {
                                showToast("网络异常，请重试");
                            }
                        }

                        /*
                         * 网络连接出错或出现异常时候的回调函数
                         */
                        public void onError(int errorCode, String error) {
                            if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing() && !mactivity.isFinishing() && !mactivity.isDestroyed())
                                allpayLoadingdialog.dismiss();
                            logincosttime = System.currentTimeMillis() - logincosttime;
                            deviceLoginListener.openFail();
                            showToast("请检查蓝牙刷卡机是否开机并处于未连接状态");
                        }

                        @Override
                        public void onOpenFail() {
                            if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing() && !mactivity.isFinishing() && !mactivity.isDestroyed())
                                allpayLoadingdialog.dismiss();
                            logincosttime = System.currentTimeMillis() - logincosttime;
                            deviceLoginListener.openFail();
                            showToast("蓝牙刷卡器打开失败");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                doCheckTrade2(orderno, seqno, amount, deviceNumber);
            }
        } else {
            showToast("请检查您的网络");
        }
    }

    /**
     * 在预登录回调方法内进行查询预交易记录
     *
     * @param orderno
     * @param seqno
     */
    private void doCheckTrade2(final String orderno, final String seqno, final double amount, final String deviceNumber) {
        // Builds and signs a transaction query for one order, posts it to the query service and
        // acts on the first row returned. The product_member bytes supply the public key that
        // signs both the request fields and the member password.
        byte[] buf = null;
        try {
            Resources res = mactivity.getApplicationContext().getResources();
            InputStream inputStream = res.openRawResource(R.raw.product_member);
            buf = new byte[inputStream.available()];
            inputStream.read(buf);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        PublicKey file = APKUtil.getAPPPublicKey(buf);
        Condition condition = new Condition();
        QueryTraceRequest request = new QueryTraceRequest();

        String appcd = "10000";
        String appver = AipGlobalParams.appVersionName;
        request.setAppcd(appcd);
        request.setAppver(appver);
        request.setHwver(AipGlobalParams.hardware);
        request.setDevicecd(AipGlobalParams.POSSN);
        request.setUsername(MposConfig.getMemberNo());
        // The page is 1 when itemCount is 0. Otherwise it is itemCount/5 plus 1, plus 1 more when
        // there is a remainder: itemCount 7 gives 1+1+1 = 3, and itemCount 10 gives 2+1 = 3.
        int page = 0;
        if (itemCount == 0) {
            page = 1;
        } else {
            page = itemCount / 5 + 1 + (itemCount % 5 == 0 ? 0 : 1);
        }
        Log.d("loading page:", "loading page:" + page);
        request.setStart(page);
        condition.setOrderno(orderno);
        request.setCondition(condition);

        DecimalFormat df4;// 4位
        DecimalFormat df2;// 2位
        df4 = new DecimalFormat("0000");
        df2 = new DecimalFormat("00");
        Calendar cd = Calendar.getInstance();
        // The window runs from two days before today to one day after, both at midnight. Each end
        // is formatted as a four-digit year, two-digit month and two-digit day, then six zeros.
        // Calendar's lenient mode carries day values past month ends, so month and year adjust as
        // well.
        cd.set(Calendar.DAY_OF_MONTH, cd.get(Calendar.DAY_OF_MONTH) + 1);// 设置为一天后

        String date1 = df4.format(cd.get(Calendar.YEAR)) + //"2016"
                df2.format(cd.get(Calendar.MONTH) + 1) + //"10"
                df2.format(cd.get(Calendar.DATE)) + //"17"
                df2.format(0) + df2.format(0) + df2.format(0);

        Calendar cd1 = Calendar.getInstance();
        cd1.set(Calendar.DAY_OF_MONTH, cd1.get(Calendar.DAY_OF_MONTH) - 2);// 设置为两天前

        String start = "" + df4.format(cd1.get(Calendar.YEAR)) +
                df2.format(cd1.get(Calendar.MONTH) + 1) +
                df2.format(cd1.get(Calendar.DATE)) +
                df2.format(0) + df2.format(0) + df2.format(0);


        request.setStartdate(start);
        request.setEnddate(date1);
        // Five records per page, the same divisor used in the page calculation above.
        request.setLimit("" + 5);// 分页查询的条数

        // The signature input is appcd, app version, reader serial and member number joined by |,
        // signed with the key from the raw resource. The password is signed with the same key.
        String format = appcd + "|" + appver + "|" + AipGlobalParams.POSSN + "|" + MposConfig.getMemberNo();
        String sign = AIPMembershipEncryptUtil.Sign(format, file);
        String pass = AIPMembershipEncryptUtil.Sign(MposConfig.getMemberPwd(), file);
        request.setPassword(pass);
        request.setSign(sign);
        MemberShip memberShip = new MemberShip(mactivity);
        memberShip.queryTrace(
                "https://aipboss.allinpay.com/mus/smart/smartQuery.service",
                request, new MemberShip.RequestQuerryTraceListener() {
                    @Override
                    public void onRequestQuerryTrace(MemberShip.RequestResult requestResult, QueryTraceResponse response) {
                        try {
                            // Only the first row is used. Its fields fill a TradeResult, and its
                            // transaction state chooses what happens next.
                            if (requestResult == MemberShip.RequestResult.REQUEST_SUCCESS) {

                                if (response.getRows() != null
                                        && response.getRows().size() > 0) {
                                    TradeResult tradeResult = new TradeResult();
                                    tradeResult.setAmount(""
                                            + response.getRows().get(0).getAmount());// 消费金额，必须
                                    tradeResult.setPayPan(response.getRows().get(0).getPan());// 刷卡卡号，必须
                                    tradeResult.setTradedate(response.getRows().get(0)
                                            .getTransDate());// 交易日期，必须
                                    tradeResult.setTradetime(response.getRows().get(0)
                                            .getTransTime());// 交易时间，必须
                                    tradeResult.setRetriRefNumber(response.getRows()
                                            .get(0).getSysTraceNum());// 交易参考号码，必须
                                    // The voucher number is parsed as an int, so a non-numeric
                                    // value throws and ends in the catch below.
                                    tradeResult.setInvoice(Integer.parseInt(response
                                            .getRows().get(0).getTransNo()));// 交易凭证号码，必须
                                    // The type text sets 927 for the two listed type texts and 904
                                    // when it contains the reversal marker. The state checks below
                                    // can override this.
                                    if ("商城订单交易".equals(response.getRows().get(0)
                                            .getTransType())
                                            || "消费".equals(response.getRows().get(0)
                                            .getTransType())) {
                                        tradeResult
                                                .setTransactionType(927);
                                    } else if (response.getRows().get(0).getTransType() != null &&
                                            response.getRows().get(0).getTransType().contains("已冲正")) {
                                        tradeResult.setTransactionType(904);
                                    }
                                    tradeResult.setPosSN(AipGlobalParams.POSSN);// 刷卡器SN编号
                                    tradeResult.setServerReturnCode(response.getRows()
                                            .get(0).getTransState());
                                    // State 00 reports a completed trade as type 927 and closes
                                    // the screen.
                                    if ("00".equals(response.getRows().get(0)
                                            .getTransState())) {
                                        tradeResult.setTransactionType(927);
                                        if (h5Activity != null && h5Activity instanceof H5ResponseActivity) {
                                            ((H5ResponseActivity) h5Activity).getPayPresenter().informTL(amount, seqno, orderno, deviceNumber, costtime, tradeResult, true, "00");
                                        }
                                        mactivity.finish();
                                    } else if ("10".equals(response.getRows().get(0)
                                            .getTransState())) {//已冲正
                                        tradeResult.setTransactionType(904);
                                        tradeResult.setServerReturnCode(response.getRows().get(0).getTransState());
                                       if (h5Activity != null && h5Activity instanceof H5ResponseActivity) {
                                            ((H5ResponseActivity) h5Activity).getPayPresenter().informTL(amount, seqno, orderno, deviceNumber, costtime, tradeResult, true, "10");
                                        }
                                        mactivity.finish();
                                    } else if ("20".equals(response.getRows().get(0)
                                            .getTransState())) {//交易未开始
                                        tradeResult.setServerReturnCode(response.getRows().get(0).getTransState());
                                        doConsume(orderno, seqno, amount, deviceNumber);
                                        if (h5Activity != null && h5Activity instanceof H5ResponseActivity) {
                                            ((H5ResponseActivity) h5Activity).getPayPresenter().informTL(amount, seqno, orderno, deviceNumber, costtime, tradeResult, true, "20");
                                        }
                                    } else if ("50".equals(response.getRows().get(0)
                                            .getTransState())) {//交易中
                                        tradeResult.setServerReturnCode(response.getRows().get(0).getTransState());
                                        if (h5Activity != null && h5Activity instanceof H5ResponseActivity) {
                                            ((H5ResponseActivity) h5Activity).getPayPresenter().informTL(amount, seqno, orderno, deviceNumber, costtime, tradeResult, true, "50");
                                        }
                                        mactivity.finish();
                                    }
                                } else {
                                    // No rows means no earlier record was found, so a new
                                    // consumption starts after the toast.
                                    Toast.makeText(mactivity, "暂无流水，请继续刷卡", Toast.LENGTH_SHORT).show();
                                    doConsume(orderno, seqno, amount, deviceNumber);
                                }
                            } else {
                                // A failed query only shows a toast; the presenter is told nothing
                                // and the screen stays.
                                Toast.makeText(mactivity, "查询流水失败,请重新查询",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            if (e instanceof CustomException) {
                                String methods = e.getStackTrace()[0].getFileName();//调用出错的文件
                                int line = e.getStackTrace()[0].getLineNumber();//调用出错的代码行
                                String trace = methods.concat(":").concat(line + "行");//调用出错的代码行
                                AccountSender.exceptionAccount("0", ((CustomException) e).getMsg(), trace);
                            }
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 通联支付开始
     *
     * @param request
     */
    public void tradeStart(Request request) {
        // Runs a request through the SDK. Both the result path and the failure path dismiss the
        // HUDs, lock the pay view for five seconds and pass the result to the close-listener.
        new Trade(request, new TradeInterfaces.TradeListener() {
            @Override
            public void onTradeStart() {
            }

            @Override
            public void onTradeProgress(String tradeProgress) {
                if (payingdialog != null) {
                    if (tradeProgress != null) {
                        // A PIN prompt from the SDK is shown as a hint to enter the PIN on the
                        // reader.
                        if (tradeProgress.contains("请输入密码")) {
                            payingdialog.setLabel("请在刷卡器上输入密码后确认");
                        } else {
                            payingdialog.setLabel(tradeProgress);
                        }
                    }
                    // The HUD is shown again if it was closed, as long as the activity is alive.
                    if (!mactivity.isFinishing() && !mactivity.isDestroyed() && !payingdialog.isShowing())
                        payingdialog.show();
                }
                // Progress text is also forwarded to the optional external listener.
                if (ontadeprogresslistener != null) {
                    ontadeprogresslistener.onTradeProgress(tradeProgress);
                }
            }


            @Override
            public void onTradeFailed(TradeResult tradeResult) {
                dismissProgressDialog();
                if (mactivity != null) {
                    // The pay view is disabled, and a 5000 ms timer with 1000 ms ticks enables it
                    // again when it finishes. mactivity's layout must contain ll_pay.
                    mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                    new CountDownTimer(5000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            mactivity.findViewById(R.id.ll_pay).setEnabled(true);
                            cancel();
                        }
                    }.start();
                }
                // Without a close-listener the failure is dropped. doConsume registers one before
                // it calls tradeStart.
                if (closeTradeProcessActivityListener != null) {
                    closeTradeProcessActivityListener.onCloseTradeProcessActivity(tradeResult);
                }
            }

            @Override
            public void onTradeResult(TradeResult tradeResult) {
                dismissProgressDialog();
                if (mactivity != null) {
                    // Same lock and hand-off as the failure path. closeTradeProcessActivity
                    // separates the outcomes by the result's codes and failure text.
                    mactivity.findViewById(R.id.ll_pay).setEnabled(false);
                    new CountDownTimer(5000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            mactivity.findViewById(R.id.ll_pay).setEnabled(true);
                            cancel();
                        }
                    }.start();
                }
                if (closeTradeProcessActivityListener != null) {
                    closeTradeProcessActivityListener.onCloseTradeProcessActivity(tradeResult);
                }
            }

        });
    }


    public void dismissProgressDialog() {
        try {
            // Closes both HUDs when they are showing and the activity is alive. Exceptions are
            // printed, so callers continue either way.
            if (allpayLoadingdialog != null && !mactivity.isFinishing() && !mactivity.isDestroyed() && allpayLoadingdialog.isShowing())
                allpayLoadingdialog.dismiss();
            if (payingdialog != null && payingdialog.isShowing() && !mactivity.isFinishing() && !mactivity.isDestroyed())
                payingdialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 防止toast不断地去叠加显示，而是只显示最后一个toast
     *
     * @param tip
     */
    public void showToast(String tip) {
        // After the first call only the text changes, so quick successive calls replace the
        // message. Gravity is set again each time, and nothing is shown on a finishing activity.
        if (mToast == null) {
            mToast = Toast.makeText(mactivity, tip, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(tip);
        }
        mToast.setGravity(Gravity.CENTER, 0, 10);
        if (!mactivity.isFinishing())
            mToast.show();
    }


    public TradeInterfaces.OnTradeProgressListener getOntadeprogresslistener() {
        return ontadeprogresslistener;
    }

    /**
     * The listener set here receives every progress text that tradeStart gets from the SDK.
     */
    public void setOntadeprogresslistener(TradeInterfaces.OnTradeProgressListener ontadeprogresslistener) {
        this.ontadeprogresslistener = ontadeprogresslistener;
    }

    /**
     * Count of items already loaded, which doCheckTrade2 uses for paging. At 0 the query asks for
     * page 1.
     */
    int itemCount = 0;

    public void setDeviceLoginListener(DeviceLoginListener deviceLoginListener) {
        // closeTradeProcessActivity and the login callback in doCheckTrade call this listener
        // directly, so it must be set before those paths run.
        this.deviceLoginListener = deviceLoginListener;
    }
}
