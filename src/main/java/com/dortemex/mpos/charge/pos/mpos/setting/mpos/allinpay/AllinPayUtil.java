/*
 * Runs a Bluetooth card-reader payment flow for one Android Activity. checkLogin chooses between a
 * full member login, which happens once per calendar day based on a stored date, and a terminal
 * sign-in. When the login succeeds, loginListener continues into the sign-in, or into a firmware
 * download or update prompt. doConsume builds a purchase Request and hands it to tradeStart, whose
 * callbacks route every outcome through closeTradeProcessActivityListener into
 * closeTradeProcessActivity, which opens the result screen. doCheckTrade looks up an earlier
 * transaction for the order, logging in first when no POS serial is known, and then either shows
 * that result or starts doConsume again. The two ProgressHUD fields, the timing fields and globals
 * such as AipGlobalParams.TERMLOGINFLAG and AipGlobalParams.cert are shared across these paths.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.allinpay;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.norvedex.call.Request;
import com.norvedex.call.Trade;
import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.AipSharedPreferences;
import com.norvedex.core.model.TradeResult;
import com.norvedex.core.model.TransactionData;
import com.norvedex.membership.dao.MemberShip;
import com.norvedex.membership.model.Condition;
import com.norvedex.membership.model.LoginResponse;
import com.norvedex.membership.model.QueryTraceRequest;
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
import com.dortemex.mpos.charge.pos.ProgressHUD;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.BluetoothDeviceUpdateDialog;
import com.dortemex.mpos.charge.pos.mpos.setting.mpos.DeviceLoginListener;
import com.dortemex.mpos.charge.pos.utils.CustomUtils;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.StringUtil;
import com.dortemex.mpos.charge.pos.utils.WLDateUtil;
import com.dortemex.mpos.utils.WLAppData;
import com.dortemex.mpos.utils.WLToastUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Each instance is bound to the Activity given to the constructor. That Activity's simple class
 * name, kept in TAG, decides whether firmware code 1003 opens an update dialog or posts a
 * notification.
 */
public class AllinPayUtil {
    /**
     * Reloaded from AipSharedPreferences at every entry point instead of being cached, so a reader
     * chosen elsewhere in the app is picked up on the next call.
     */
    private AIPDeviceInfo deviceInfo;
    /**
     * Shown while a member login is in progress. payingdialog covers sign-in and purchase trades,
     * and dismissProgressDialog closes both.
     */
    private ProgressHUD allpayLoadingdialog;
    private BluetoothDeviceUpdateDialog deviceUpdateDialog;
    private String TAG;
    private Activity mactivity;
    private ProgressHUD payingdialog;
    /**
     * First holds a start timestamp, then a login or sign-in callback overwrites it with the
     * elapsed milliseconds. For example, a start at 1000 and a callback at 3500 leave 2500.
     */
    private long logincosttime;
    /**
     * closeTradeProcessActivity subtracts this value from the current time, so callers are
     * expected to store the trade start time through setCosttime first. If it was never set, it
     * stays 0 and the result is the raw current time.
     */
    private long costtime;
    /**
     * Rebuilt by initTrade and by doConsume. doConsume reads the formatted "Amount" back out of it
     * to fill the request.
     */
    private TransactionData transData;
    /**
     * Replaced on every doConsume call and read by both tradeStart callbacks. Because of this,
     * only the latest order's values reach closeTradeProcessActivity.
     */
    private TradeInterfaces.onCloseTradeProcessActivityListener closeTradeProcessActivityListener;
    /**
     * Optional outside observer that receives each progress message from tradeStart after the HUD
     * has been updated.
     */
    private TradeInterfaces.OnTradeProgressListener ontadeprogresslistener;

    protected String default_device;
    /**
     * Feeds the page calculation in doCheckTrade2. While it is 0, the query asks for page 1.
     */
    private int itemCount = 0;
    /**
     * When set, it replaces the success and failure toasts of the sign-in. It is also told about
     * reader open failures and errors during the login that loginListener handles.
     */
    private DeviceLoginListener deviceLoginListener;

    public long getCosttime() {
        return costtime;
    }

    public void setCosttime(long costtime) {
        this.costtime = costtime;
    }

    public AllinPayUtil(Activity mactivity) {
        super();
        this.mactivity = mactivity;
        // TAG is compared against "AllinpayUpdateActivity" in loginListener, so the hosting
        // Activity's class name changes how an optional firmware update is offered.
        this.TAG = mactivity.getClass().getSimpleName();
    }

    /**
     * Needs a stored reader with a non-empty identifier, otherwise the user is asked to pick a
     * reader. Any exception is printed and dropped, so the caller gets no signal.
     */
    public void checkLogin() {
        try {
            /*每天首次使用时需重新登录通联，否则直接签到*/
            String allinpaylastlogindate = PreferenceUtil.getInstance().getString("allinpaylastlogindate", "");
            deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
            if (deviceInfo != null && !(deviceInfo.getIdentifier().equals(""))) {
                String today = WLDateUtil.getToadayDate();
                // The stored date is written only by a successful sign-in in initTrade and is
                // cleared on any sign-in failure. For example, a stored value of "" never equals
                // today, so after a failed sign-in the next call does a full login again.
                if (!allinpaylastlogindate.equals(today)) {
                    //当天第一次刷卡 强制登录
                    doAllPayLogin();
                } else {
                    doAllPayDeviceSign();
                }
            } else {
                showToast("请先选择蓝牙刷卡器");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 进行登录操作
     */
    public void doAllPayLogin() {
        // Checks the network and the reader name, shows the login HUD unless the Activity is
        // finishing, reads the bundled member key and starts LoginTrade.login. loginListener then
        // carries the flow on to sign-in or a firmware update.
        if (NetworkUtil.checkNet(mactivity)) {
            deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
            if (deviceInfo != null && !(deviceInfo.getName().equals(""))) {
                allpayLoadingdialog = new ProgressHUD(mactivity, "正在连接通联支付交易系统...", false, true, null, true);
                if (!mactivity.isFinishing()) {
                    allpayLoadingdialog.show();
                }
                // Start of the login timing, which loginListener turns into elapsed time.
                logincosttime = System.currentTimeMillis();
                InputStream inputStream = mactivity.getResources().openRawResource(R.raw.product_member);
                byte[] publicKeyData = null;
                try {
                    // The whole raw resource is read into an array sized by available(), in a
                    // single read call.
                    publicKeyData = new byte[inputStream.available()];
                    inputStream.read(publicKeyData);
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                LoginTrade loginTrade;
                try {
                    // Constructor or login failures are only printed, so no callback runs and the
                    // HUD shown above stays until something dismisses it.
                    loginTrade = new LoginTrade(mactivity, MposConfig.getMemberNo(), deviceInfo, MposConfig.getMemberPwd());
                    loginTrade.login(publicKeyData, loginListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast("请先选择蓝牙刷卡器");
            }
        } else {
            showToast("请检查您的网络");
        }
    }

    /**
     * Cancel only closes the dialog. Confirm closes it and downloads firmware: from a fixed
     * address when WLAppData.DEBUG is set, otherwise from the URL that loginListener stored for
     * code 1003. An empty stored URL gives a toast, and an exception from the download falls back
     * to a fresh doAllPayLogin.
     */
    void showUpdateDialog() {
        deviceUpdateDialog = new BluetoothDeviceUpdateDialog(mactivity, R.style.AlertDialogStyle,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.tv_cancel) {
                            deviceUpdateDialog.dismiss();
                        } else if (v.getId() == R.id.tv_ok) {
                            deviceUpdateDialog.dismiss();
                            if (WLAppData.DEBUG) {
                                downLoadGujian("http://203.0.113.20:29800/mpos_app_files/011101010701/D086UAPSM35x01_011101010701.uns");
                            } else {
                                String allinpayUpdateUrl = PreferenceUtil.getInstance().getString("allinpayUpdateUrl", "");
                                if (allinpayUpdateUrl.length() > 0) {
                                    try {
                                        downLoadGujian(allinpayUpdateUrl);
                                    } catch (Exception e) {
                                        doAllPayLogin();
                                        e.printStackTrace();
                                    }
                                } else {
                                    showToast("地址错误");
                                }
                            }
                        }
                        // Reports every click to the analytics SDK, including clicks on views
                        // other than the two buttons.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        if (!mactivity.isFinishing()) {
            deviceUpdateDialog.show();
        }
    }

    /**
     * Posts a notification with id 0 that opens AllinpayUpdateActivity. Because the id is fixed, a
     * repeat call replaces the earlier notification instead of adding another.
     */
    private void createAllpayUpdateNotification() {
        NotificationManager notifyManager = (NotificationManager) mactivity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notify = new Notification(R.mipmap.icon,
                "蓝牙刷卡机发现升级新版本", System.currentTimeMillis());
        Intent intent = new Intent(mactivity, AllinpayUpdateActivity.class);
        // The PushAutoTrackHelper calls pass the same arguments as the real Android calls to the
        // analytics SDK, and they do not change the intent or the notification.
        PushAutoTrackHelper.hookIntentGetActivity(mactivity, 0, intent, 0);
        PendingIntent contentView = PendingIntent.getActivity(mactivity, 0, intent
                , 0);
        PushAutoTrackHelper.hookPendingIntentGetActivity(contentView, mactivity, 0, intent, 0);
        notify.contentIntent = contentView;
        // The notification uses a custom RemoteViews layout for its title and message instead of
        // the default notification text.
        RemoteViews rv = new RemoteViews(mactivity.getPackageName(),
                R.layout.sdk_allpay_update_notification_setting);
        rv.setTextViewText(R.id.tv_notify_title, "蓝牙刷卡机发现新版本");
        rv.setTextViewText(R.id.tv_notify_msg, "途虎养车商户版蓝牙刷卡机发现新版本");
        notify.contentView = rv;
        notifyManager.notify(0, notify);
        PushAutoTrackHelper.onNotify(notifyManager, 0, notify);
    }

    /**
     * 下载固件
     */
    public void downLoadGujian(String url) {
        // Without a network the method only shows a toast. Otherwise it shows a non-cancelable
        // horizontal ProgressDialog (style 1 is ProgressDialog.STYLE_HORIZONTAL), which the
        // download task drives through the callbacks below.
        if (!NetworkUtil.checkNet(mactivity)) {
            showToast("请检查你的网络");
            return;
        }
        final ProgressDialog loadPd = new ProgressDialog(mactivity);
        loadPd.setTitle("固件升级中");
        loadPd.setProgressStyle(1);
        loadPd.setCancelable(false);
        loadPd.show();
        new DownloadFirmwareAsynTask(mactivity, new DownloadFirmwareAsynTask.DownLoadFirmareProgress() {

            @Override
            public void setStartValue(int progress) {
                loadPd.setProgress(progress);
            }

            @Override
            public void showProgress(String message) {
                loadPd.setMessage(message);
            }

            @Override
            public void setMax(int max) {
                loadPd.setMax(max);
            }

            @Override
            public void hidDialog() {
                loadPd.dismiss();
            }

            // Status 2001 stores "success" under allpayUpdatetype and status 2002 shows the
            // failure toast. Any other status only leaves whatever hidDialog already did.
            @Override
            public void finishDownLoad(int status) {
                if (status == 2001) {
                    PreferenceUtil.getInstance().saveString("allpayUpdatetype", "success");
                } else if (status == 2002) {
                    showToast("蓝牙刷卡机升级失败，请与联系客服：95156");
                }
            }
        }).execute(url);
    }

    /**
     * 进行签到
     */
    private void doAllPayDeviceSign() {

        // TERMLOGINFLAG is 1 only after a sign-in succeeded in this process, so a repeat call only
        // shows a toast instead of signing in again.
        if (NetworkUtil.checkNet(mactivity)) {
            if (AipGlobalParams.TERMLOGINFLAG == 1) {
                showToast("您已经签到成功");
                return;
            }

            deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
            if (deviceInfo != null && !(deviceInfo.getName().equals(""))) {
                // The trade is started only while the Activity is alive, because initTrade shows a
                // dialog attached to it.
                if (!mactivity.isFinishing()) {
                    initTrade();
                }
            } else {
                showToast("请先选择蓝牙刷卡器");
            }
        } else {
            showToast("请检查您的网络");
        }
    }

    /**
     * Runs the terminal sign-in: it shows payingdialog, makes sure the certificate global is
     * loaded, and starts a Trade with request type 900. Its listener records the outcome in
     * TERMLOGINFLAG and in the stored login date that checkLogin compares.
     */
    public void initTrade() {
        HashMap<String, Object> configMap = new HashMap<String, Object>();
        transData = new TransactionData();
        transData.setTransactionType(901);
        transData.setTransactionData(configMap);
        logincosttime = System.currentTimeMillis();
        if (transData.getTransactionType() != 900) {
            try {
                payingdialog = new ProgressHUD(mactivity, "签到进行中……", false, false, new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showToast("交易正在进行中，请稍后……");
                    }
                }, true);
                payingdialog.show();
                // The certificate is read and hex-encoded once into the global
                // AipGlobalParams.cert. Later sign-ins and purchases, from any instance, reuse it.
                if (AipGlobalParams.cert == null) {
                    InputStream inputStream = mactivity.getResources().openRawResource(R.raw.cmpay_allinpay_com);
                    byte[] publicKeyData = new byte[inputStream.available()];
                    inputStream.read(publicKeyData);
                    AipGlobalParams.cert = ByteUtils.byte2hex(publicKeyData);
                    inputStream.close();
                }
                Request requestParameters = new Request();
                requestParameters.setContext(mactivity);
                requestParameters.setMember_no(MposConfig.getMemberNo());
                requestParameters.setTradeOrin(MposConfig.getTradeOrin());
                requestParameters.setTradeOrinKey(MposConfig.getTradeOrinKey());
                requestParameters.setTradeType(900);
                requestParameters.setDeviceInfo(AipSharedPreferences.getInstance(mactivity).getDeviceInfo());

                // The anonymous listener keeps its own tonglian_login_time, so the timestamp
                // passed to deviceLoginListener is the one just saved.
                new Trade(requestParameters, new TradeInterfaces.TradeListener() {
                    private String tonglian_login_time;

                    @Override
                    public void onTradeStart() {
                    }

                    @Override
                    public void onTradeProgress(String progressInfo) {
                        // The listener has no null or Activity-finishing check here, so it relies
                        // on payingdialog having been created just above.
                        payingdialog.setMessage(progressInfo);
                    }

                    @Override
                    public void onTradeResult(final TradeResult tradeResult) {
                        dismissProgressDialog();
                        logincosttime = System.currentTimeMillis() - logincosttime;
                        // Only server code "00" counts as success. It sets the flag to 1, stores
                        // today's date so that checkLogin skips the full login until the day
                        // changes, and saves the sign-in time.
                        if (tradeResult.getServerReturnCode().equalsIgnoreCase("00")) {
                            AipGlobalParams.TERMLOGINFLAG = 1;
                            PreferenceUtil.getInstance().saveString("allinpaylastlogindate", WLDateUtil.getToadayDate());
                            tonglian_login_time = WLDateUtil.getDateTime(new Date());
                            PreferenceUtil.getInstance().saveString("tonglian_login_time", tonglian_login_time);
                            if (deviceLoginListener != null) {
                                deviceLoginListener.onloginSuccess(tonglian_login_time);
                            } else {
                                showToast("签到成功");
                            }
                        } else {
                            if (deviceLoginListener != null) {
                                deviceLoginListener.onloginFailure();
                            } else {
                                showToast("签到失败");
                            }
                            // Clearing the date and the flag on a rejected sign-in makes the next
                            // checkLogin do a full login instead of another direct sign-in.
                            PreferenceUtil.getInstance().saveString("allinpaylastlogindate", "");
                            AipGlobalParams.TERMLOGINFLAG = 0;
                        }
                    }

                    @Override
                    public void onTradeFailed(final TradeResult tradeResult) {
                        // A transport-level failure resets the same state as a rejected code, so
                        // both failure paths leave TERMLOGINFLAG at 0.
                        dismissProgressDialog();
                        logincosttime = System.currentTimeMillis() - logincosttime;
                        PreferenceUtil.getInstance().saveString("allinpaylastlogindate", "");
                        AipGlobalParams.TERMLOGINFLAG = 0;

                        if (deviceLoginListener != null) {
                            deviceLoginListener.onloginFailure();
                        } else {
                            showToast("签到失败");
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通联消费业务
     *
     * @param amount 金额
     */

    public void doConsume(String orderNo, String orderId, String orderType, double amount, String payer) {
        HashMap<String, Object> configMap = new HashMap<String, Object>(1);
        // The amount goes through StringUtil.formatPriceWithoutMark and is read back as a string
        // for setAmount, so the request carries the formatted text and not the raw double.
        configMap.put("Amount", StringUtil.formatPriceWithoutMark(amount));
        transData = new TransactionData();
        transData.setTransactionType(901);
        transData.setTransactionData(configMap);

        try {
            payingdialog = new ProgressHUD(mactivity, "交易进行中……", false, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    showToast("交易正在进行中，请稍后……");
                }
            }, true);
            payingdialog.show();
            if (AipGlobalParams.cert == null) {
                InputStream inputStream = mactivity.getResources().openRawResource(R.raw.cmpay_allinpay_com);
                byte[] publicKeyData = new byte[inputStream.available()];
                inputStream.read(publicKeyData);
                AipGlobalParams.cert = ByteUtils.byte2hex(publicKeyData);
                inputStream.close();
            }

            // This must be set before tradeStart, because both trade callbacks read the field when
            // they fire. The lambda captures this call's order values.
            setOnCloseTradeProcessActivityListener(new TradeInterfaces.onCloseTradeProcessActivityListener() {
                @Override
                public void onCloseTradeProcessActivity(TradeResult tradeResult) {
                    closeTradeProcessActivity(tradeResult, orderNo, orderId, amount, payer);
                }
            });

            Request requestParameters = new Request();
            requestParameters.setContext(mactivity);
            requestParameters.setDeviceInfo(AipSharedPreferences.getInstance(mactivity).getDeviceInfo());
            if (transData.getTransactionType() == 901) {
                requestParameters.setTradeType(9011);
                requestParameters.setBusinessCode("0000000001");
                requestParameters.setMember_no(MposConfig.getMemberNo());
                requestParameters.setAmount(String.valueOf(transData.getTransactionMap().get("Amount")));

                // When the reader asks for a signature, the SDK listener is passed to SignActivity
                // through its static setter before launch. That Activity is given the order
                // details so it can finish the flow itself.
                requestParameters.setSignatureHandlerListener((listener, sign) -> {
                    SignActivity.setSignConfirmComplete(listener);
                    Intent intent = new Intent(mactivity, SignActivity.class);
                    intent.putExtra("Amount", sign.getAmount());
                    intent.putExtra("paycard", sign.getPayCard());
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderType", orderType);
                    intent.putExtra("amount", amount);
                    intent.putExtra("payer", payer);
                    mactivity.startActivity(intent);
                    // After SignActivity is launched, the signature listener on the global current
                    // trade is cleared.
                    if (AipGlobalParams.mCurrentTrade != null) {
                        AipGlobalParams.mCurrentTrade.setRequestSignatureListener(null);
                    }
                    // Passes the Activity to CustomUtils.openTransparent right after
                    // startActivity, following the same launch pattern used in
                    // closeTradeProcessActivity and tradeStart.
                    CustomUtils.openTransparent(mactivity);
                });

                requestParameters.setOrder_num(orderNo);
                tradeStart(requestParameters);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 关闭当前交易activity，跳转到结果页面
     *
     * @param result 交易结果，为空表示交易失败
     */
    private void closeTradeProcessActivity(TradeResult result, String orderNo, String orderId, double amount, String payer) {
        // For example, costtime set to 10000 at trade start and a result at 14500 give 4500 ms,
        // which is then passed as "costtime".
        costtime = System.currentTimeMillis() - costtime;
        if (result != null) {
            if ("00".equals(result.getServerReturnCode())) {
                // A successful result of transaction type 901 returns early from this branch. It
                // detaches the finish listener from the current trade without a null check.
                if (result.getTransactionType() == 901) {
                    Intent intent = new Intent(mactivity, AllInPayTradeResultActivity.class);
                    intent.putExtra("TradeResult", result);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("orderNo", orderNo);
                    intent.putExtra("amount", amount);
                    intent.putExtra("payer", payer);
                    intent.putExtra("costtime", costtime);
                    AipGlobalParams.mCurrentTrade.setTradeFinishListener(null);
                    mactivity.startActivity(intent);
                    mactivity.finish();
                    CustomUtils.openTransparent(mactivity);
                    return;
                }
                if (result.getTransactionType() != 904) {
                    result.getTransactionType();
                }
            }
            // Every other non-null result, successful or not, opens the same result screen. The
            // result screen has to read the return code itself to tell them apart.
            Intent intent = new Intent(mactivity, AllInPayTradeResultActivity.class);
            intent.putExtra("TradeResult", result);
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("amount", amount);
            intent.putExtra("payer", payer);
            intent.putExtra("costtime", costtime);
            // The finish listener is detached so that the current trade cannot call back into this
            // Activity once it has finished.
            if (AipGlobalParams.mCurrentTrade != null) {
                AipGlobalParams.mCurrentTrade.setTradeFinishListener(null);
            }
            mactivity.startActivity(intent);
            mactivity.finish();
            CustomUtils.openTransparent(mactivity);
        } else {
            //失败 结果页面显示 交易失败
            Intent intent = new Intent(mactivity, AllInPayTradeResultActivity.class);

            // With a null result there is no TradeResult to send, so only the "voidresult" marker
            // tells the result screen that the trade failed.
            if (AipGlobalParams.mCurrentTrade != null) {
                AipGlobalParams.mCurrentTrade.setTradeFinishListener(null);
            }
            intent.putExtra("voidresult", "voidfaile");
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("amount", amount);
            intent.putExtra("payer", payer);
            intent.putExtra("costtime", costtime);
            mactivity.startActivity(intent);
            mactivity.finish();
            CustomUtils.openTransparent(mactivity);
        }
    }

    private void setOnCloseTradeProcessActivityListener(TradeInterfaces.onCloseTradeProcessActivityListener closeTradeProcessActivityListener) {
        this.closeTradeProcessActivityListener = closeTradeProcessActivityListener;
    }

    /**
     * 查询订单流水，必要时先登录通联
     */
    public void doCheckTrade(String orderNo, String orderId, String orderType, double amount, String payer) {
        if (NetworkUtil.checkNet(mactivity)) {
            if (TextUtils.isEmpty(AipGlobalParams.POSSN)) {
                deviceInfo = AipSharedPreferences.getInstance(mactivity).getDeviceInfo();
                if (deviceInfo != null && !(deviceInfo.getName().equals(""))) {
                    allpayLoadingdialog = new ProgressHUD(mactivity, "正在连接通联支付交易系统...", false, true, null, true);
                    if (!mactivity.isFinishing()) {
                        allpayLoadingdialog.show();
                    }
                    logincosttime = System.currentTimeMillis();
                    InputStream inputStream = mactivity.getResources().openRawResource(R.raw.product_member);
                    byte[] publicKeyData = null;
                    try {
                        publicKeyData = new byte[inputStream.available()];
                        inputStream.read(publicKeyData);
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    LoginTrade loginTrade;
                    try {
                        loginTrade = new LoginTrade(mactivity, MposConfig.getMemberNo(), deviceInfo, MposConfig.getMemberPwd());
                        // This login listener mirrors loginListener's HUD and timing handling, but
                        // on success it goes to the order query instead of the sign-in. It does
                        // not handle the firmware codes.
                        loginTrade.login(publicKeyData, new MemberShip.RequestLoginListener() {
                            @Override
                            public void onOpenFail() {
                                if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()) {
                                    allpayLoadingdialog.dismiss();
                                }
                                logincosttime = System.currentTimeMillis() - logincosttime;
                                showToast("蓝牙刷卡器打开失败");
                            }

                            @Override
                            public void onRequestLogin(MemberShip.RequestResult result, LoginResponse response) {
                                // The HUD is not null-checked here because it was created just
                                // above, before login started.
                                if (allpayLoadingdialog.isShowing()) {
                                    try {
                                        allpayLoadingdialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                logincosttime = System.currentTimeMillis() - logincosttime;
                                if (result == MemberShip.RequestResult.REQUEST_SUCCESS) {
                                    if (response != null) {
                                        //登录成功后查询流水
                                        if (response.getSuccess()) {
                                            Log.e("通联登录成功", "" + response.getObj().toString());
                                            // doCheckTrade2 uses POSSN, which the login is
                                            // expected to have filled. Without it the query would
                                            // carry an empty device code.
                                            doCheckTrade2(orderNo, orderId, orderType, amount, payer);
                                        } else {
                                            showToast("登录失败");
                                        }
                                    }
                                } else {
                                    showToast("网络异常，请重试");
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()) {
                                    allpayLoadingdialog.dismiss();
                                }
                                logincosttime = System.currentTimeMillis() - logincosttime;
                                showToast("请检查蓝牙刷卡机是否开机并处于未连接状态");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast("请先选择蓝牙刷卡器");
                }
            } else {
                doCheckTrade2(orderNo, orderId, orderType, amount, payer);
            }
        } else {
            showToast("请检查您的网络");
        }
    }

    /**
     * Builds a signed QueryTraceRequest for the order, five rows per page, covering two days ago
     * through tomorrow. Only the first returned row decides what happens next.
     */
    private void doCheckTrade2(String orderNo, String orderId, String orderType, double amount, String payer) {
        String VERSION_NAME = AipGlobalParams.appVersionName;
        InputStream inputStream = mactivity.getApplicationContext().getResources().openRawResource(R.raw.product_member);
        byte[] publicKeyData = null;
        try {
            publicKeyData = new byte[inputStream.available()];
            inputStream.read(publicKeyData);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The same bundled member key used for login is turned into a PublicKey. That key signs
        // both the request signature and the password field.
        PublicKey publicKey = APKUtil.getAPPPublicKey(publicKeyData);

        Condition condition = new Condition();
        QueryTraceRequest request = new QueryTraceRequest();
        request.setAppcd("10000");
        request.setAppver(VERSION_NAME);
        request.setHwver(AipGlobalParams.hardware);
        request.setDevicecd(AipGlobalParams.POSSN);
        request.setUsername(MposConfig.getMemberNo());
        int page = 1;
        if (itemCount == 0) {
            page = 1;
        } else {
            // Worked values: itemCount 10 gives 10/5 + 1 + 0 = 3, and itemCount 7 gives 7/5 + 1 +
            // 1 = 3.
            page = itemCount / 5 + 1 + (itemCount % 5 == 0 ? 0 : 1);
        }
        Log.d("loading page:", "loading page:" + page);
        request.setStart(page);
        condition.setOrderno(orderNo);
        request.setCondition(condition);

        // 查询范围：前天零点至明天零点
        DecimalFormat df = new DecimalFormat("0000");
        DecimalFormat dfs = new DecimalFormat("00");
        Calendar calendars = Calendar.getInstance();
        // Calendar is lenient by default, so adding 1 to the last day of a month moves on to the
        // 1st of the next month, and subtracting 2 from the 1st lands on the previous month's
        // second-to-last day.
        calendars.set(Calendar.DATE, calendars.get(Calendar.DATE) + 1);
        // The date is formatted as a four-digit year, a two-digit month (Calendar months start at
        // 0, hence the +1) and a two-digit day, followed by "000000" for midnight.
        String currentdate = df.format(calendars.get(Calendar.YEAR)) + dfs.format((calendars.get(Calendar.MONTH) + 1)) + dfs.format(calendars.get(Calendar.DATE)) + "000000";

        Calendar calendar1 = Calendar.getInstance();
        calendar1.set(Calendar.DATE, calendar1.get(Calendar.DATE) - 2);

        request.setStartdate(df.format(calendar1.get(Calendar.YEAR)) + dfs.format((calendar1.get(Calendar.MONTH) + 1)) + dfs.format(calendar1.get(Calendar.DATE)) + "000000");
        request.setEnddate(currentdate);
        request.setLimit("" + 5);
        // The signed text joins the app code, the app version, the POS serial and the member
        // number with "|". The server checks it against the plain fields set above.
        String signature = AIPMembershipEncryptUtil.Sign("10000" + "|" + VERSION_NAME + "|" + AipGlobalParams.POSSN + "|" + MposConfig.getMemberNo(), publicKey);
        request.setPassword(AIPMembershipEncryptUtil.Sign(MposConfig.getMemberPwd(), publicKey));

        request.setSign(signature);
        MemberShip memberShip = new MemberShip(mactivity);

        String queryTraceUrl = "https://aipboss.allinpay.com/mus/smart/smartQuery.service";
        // On success with rows, the state of the first row decides the outcome. "00" opens the
        // result screen as type 927 and "10" as type 904, both with isQuery set. "20" shows a
        // toast and runs doConsume again, and "50" only shows a toast. Any other state does
        // nothing.
        memberShip.queryTrace(queryTraceUrl, request, (result, response) -> {
            try {
                if (result == MemberShip.RequestResult.REQUEST_SUCCESS) {
                    // An empty or null row list means no transaction was found, and the purchase
                    // is retried through doConsume.
                    if (response.getRows() != null && response.getRows().size() > 0) {
                        TradeResult tradeResult = new TradeResult();
                        tradeResult.setAmount(response.getRows().get(0).getAmount() + "");
                        tradeResult.setPayPan(response.getRows().get(0).getPan());
                        tradeResult.setTradedate(response.getRows().get(0).getTransDate());
                        tradeResult.setTradetime(response.getRows().get(0).getTransTime());
                        tradeResult.setRetriRefNumber(response.getRows().get(0).getSysTraceNum());
                        // Integer.parseInt throws on a non-numeric transaction number. The catch
                        // below swallows it, and then no screen opens and no retry starts.
                        tradeResult.setInvoice(Integer.parseInt(response.getRows().get(0).getTransNo()));
                        // The type set from the transaction text is provisional. The "00" and "10"
                        // branches below overwrite it based on the state code.
                        if ("商城订单交易".equals(response.getRows().get(0).getTransType()) || "消费".equals(response.getRows().get(0).getTransType())) {
                            tradeResult.setTransactionType(927);
                        } else if (response.getRows().get(0).getTransType() != null && response.getRows().get(0).getTransType().contains("已冲正")) {
                            tradeResult.setTransactionType(904);
                        }
                        tradeResult.setPosSN(AipGlobalParams.POSSN);
                        tradeResult.setServerReturnCode(response.getRows().get(0).getTransState());

                        if ("00".equals(response.getRows().get(0).getTransState())) {
                            tradeResult.setTransactionType(927);
                            Intent intent = new Intent(mactivity, AllInPayTradeResultActivity.class);
                            intent.putExtra("TradeResult", tradeResult);
                            intent.putExtra("orderNo", orderNo);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("payer", payer);
                            intent.putExtra("amount", amount);
                            intent.putExtra("isQuery", true);
                            mactivity.startActivity(intent);
                            mactivity.finish();
                        } else if ("10".equals(response.getRows().get(0).getTransState())) {
                            tradeResult.setTransactionType(904);
                            Intent intent = new Intent(mactivity, AllInPayTradeResultActivity.class);
                            intent.putExtra("TradeResult", tradeResult);
                            intent.putExtra("orderNo", orderNo);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("payer", payer);
                            intent.putExtra("amount", amount);
                            intent.putExtra("isQuery", true);
                            mactivity.startActivity(intent);
                            mactivity.finish();
                        } else if ("20".equals(response.getRows().get(0).getTransState())) {
                            WLToastUtil.showInCenter(mactivity, "已撤销，请继续刷卡");
                            doConsume(orderNo, orderId, orderType, amount, payer);
                        } else if ("50".equals(response.getRows().get(0).getTransState())) {
                            WLToastUtil.showInCenter(mactivity, "冲正悬疑不确定是否成功，请联系门店负责人");
                        }
                    } else {
                        WLToastUtil.showInCenter(mactivity, "暂无流水，请继续刷卡");
                        doConsume(orderNo, orderId, orderType, amount, payer);
                    }
                } else {
                    WLToastUtil.showInCenter(mactivity, "查询流水失败,请重新查询");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Starts the Trade and keeps payingdialog in step with its progress. Both the result callback
     * and the failure callback go to the same close listener, so closeTradeProcessActivity tells
     * outcomes apart by the return code and by null.
     */
    private void tradeStart(Request requestParameters) {
        new Trade(requestParameters, new TradeInterfaces.TradeListener() {

            @Override
            public void onTradeStart() {
            }

            @Override
            public void onTradeProgress(String progressInfo) {
                // Progress can arrive after the HUD was dismissed, so it is shown again as long as
                // the Activity is alive.
                if (payingdialog != null && !mactivity.isFinishing()) {
                    if (!payingdialog.isShowing()) {
                        payingdialog.show();
                    }
                    if (progressInfo != null) {
                        // Any progress text containing the PIN prompt is replaced with an
                        // instruction to enter the PIN on the reader and confirm. Other text is
                        // shown as it is.
                        if (progressInfo.contains("请输入密码")) {
                            payingdialog.setMessage("请在刷卡器上输入密码后确认");
                        } else {
                            payingdialog.setMessage(progressInfo);
                        }
                    }
                }
                if (ontadeprogresslistener != null) {
                    ontadeprogresslistener.onTradeProgress(progressInfo);
                }
            }

            @Override
            public void onTradeResult(final TradeResult tradeResult) {
                dismissProgressDialog();
                if (closeTradeProcessActivityListener != null) {
                    closeTradeProcessActivityListener.onCloseTradeProcessActivity(tradeResult);
                }
            }

            @Override
            public void onTradeFailed(final TradeResult tradeResult) {
                dismissProgressDialog();
                if (closeTradeProcessActivityListener != null) {
                    closeTradeProcessActivityListener.onCloseTradeProcessActivity(tradeResult);
                }
            }
        });
    }

    /**
     * Closes whichever of the two HUDs is showing. Exceptions, for example when the window is
     * already gone, are printed and dropped.
     */
    public void dismissProgressDialog() {
        try {
            if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()) {
                allpayLoadingdialog.dismiss();
            }
            if (payingdialog != null && payingdialog.isShowing()) {
                payingdialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String message) {
        WLToastUtil.showInCenter(mactivity, message);
    }

    public TradeInterfaces.OnTradeProgressListener getOntadeprogresslistener() {
        return ontadeprogresslistener;
    }

    public void setOntadeprogresslistener(TradeInterfaces.OnTradeProgressListener ontadeprogresslistener) {
        this.ontadeprogresslistener = ontadeprogresslistener;
    }

    /**
     * Created with the instance and shared by every doAllPayLogin call. On success it continues to
     * doAllPayDeviceSign, and on failure it maps response codes to messages or to the firmware
     * update paths.
     */
    private MemberShip.RequestLoginListener loginListener = new MemberShip.RequestLoginListener() {
        @Override
        public void onOpenFail() {
            try {
                if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()) {
                    allpayLoadingdialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            logincosttime = System.currentTimeMillis() - logincosttime;
            if (deviceLoginListener != null) {
                // openFail is told before the toast, so a listener can react to a reader that
                // could not be opened.
                deviceLoginListener.openFail();
            }
            showToast("蓝牙刷卡器打开失败");
        }

        @Override
        public void onRequestLogin(MemberShip.RequestResult result, LoginResponse response) {
            // This assumes allpayLoadingdialog was created by doAllPayLogin before login started,
            // because there is no null check here.
            if (allpayLoadingdialog.isShowing()) {
                try {
                    allpayLoadingdialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            logincosttime = System.currentTimeMillis() - logincosttime;
            if (result == MemberShip.RequestResult.REQUEST_SUCCESS) {
                if (response != null) {
                    if (response.getSuccess()) {
                        Log.e("通联登录成功", "" + response.getObj().toString());
                        doAllPayDeviceSign();
                    } else {
                        // Code 0004 reports a wrong password and 0005 an unknown user. 1003 offers
                        // an optional firmware update and 1004 forces one, and any other code
                        // shows a generic failure.
                        if ("0004".equals(response.getCode())) {
                            showToast("登录失败：密码错误");
                        } else if ("0005".equals(response.getCode())) {
                            showToast("登录失败：用户名不存在");
                        } else if ("1003".equals(response.getCode())) {
                            // The update URL is saved first so that showUpdateDialog, or a later
                            // AllinpayUpdateActivity, can read it back from preferences.
                            PreferenceUtil.getInstance().saveString("allinpayUpdateUrl", response.getObj().getUrl());
                            //响应代码为1003 为固件可选升级：升级页面弹框提示，否则发通知并继续签到
                            if ("AllinpayUpdateActivity".equals(TAG)) {
                                showUpdateDialog();
                                Log.e("通联登录成功", "1003为固件可选升级" + "   打开就直接下载了哦");
                            } else {
                                // Outside the update screen the user only gets a notification and
                                // the sign-in still runs, so an optional update does not block
                                // trading.
                                createAllpayUpdateNotification();
                                doAllPayDeviceSign();
                            }
                            Log.e("通联登录成功", "1003为固件可选升级");
                        } else if ("1004".equals(response.getCode())) {
                            try {
                                //响应代码为1004 为固件作废必须升级，直接下载刷卡器固件
                                Log.e("通联登录成功", "1004为固件作废必须升级，地址=" + response.getObj().getUrl());
                                showToast("蓝牙POS刷卡机正在升级，请稍等……");

                                // A forced update downloads directly from the URL in the response.
                                // No sign-in follows on this path.
                                downLoadGujian(response.getObj().getUrl());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            showToast("登录失败");
                        }
                    }
                }
            } else {
                showToast("网络异常，请重试");
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // A connection error clears the HUD, tells openFail and records the elapsed time.
            // Unlike a rejected login, it gives a hint about the reader's state.
            if (allpayLoadingdialog != null && allpayLoadingdialog.isShowing()) {
                allpayLoadingdialog.dismiss();
            }
            if (deviceLoginListener != null) {
                deviceLoginListener.openFail();
            }
            logincosttime = System.currentTimeMillis() - logincosttime;
            showToast("请检查蓝牙刷卡机是否开机并处于未连接状态");
        }
    };

    /**
     * Set this before checkLogin or initTrade runs so that the sign-in outcome goes to the
     * listener instead of to toasts.
     */
    public void setDeviceLoginListener(DeviceLoginListener deviceLoginListener) {
        this.deviceLoginListener = deviceLoginListener;
    }
}
