/*
 * Runs the card-swipe payment screen for one order, launched through goSwipe with an amount and an
 * order number. Setup reads the saved Bluetooth reader address, matches it against the MposConfig
 * patterns to choose the tonglian, shangying or yipos path, and attaches deviceLoginListener to
 * that reader's object obtained from PayUtil. The pay button goes through startPay to a consume,
 * or to a trade check when a per-order preference flag shows an earlier attempt. Reader callbacks
 * post codes to upDataUIHandler, which updates the device row and the static connection flags in
 * H5ResponseActivity. Static state is shared across instances: lock blocks repeat launches until
 * onPause, and isSign is consumed in onResume.
 */
package com.dortemex.mpos.charge.pos.mpos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvedex.core.model.AipGlobalParams;
import com.norvedex.core.model.TradeInfoForSign;
import com.norvedex.trade.TradeInterfaces;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.dortemex.mpos.R;
import com.dortemex.mpos.charge.pos.BaseActivity;
import com.dortemex.mpos.charge.pos.dialog.SwipeGuideDialog;
import com.dortemex.mpos.charge.pos.mpos.allinpay.SignActivity;
import com.dortemex.mpos.charge.pos.mpos.shangying.SYTradeInterfaces;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.pos.utils.StringUtil;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.pay.h5.H5ResponseActivity;
import com.dortemex.mpos.utils.WLLog;
import com.dortemex.mpos.utils.WLStrUtil;
import com.dortemex.mpos.utils.WLToastUtil;

import java.lang.ref.WeakReference;

/**
 * Implementing the signature handler means a trade that needs a cardholder signature is routed
 * through requestSignature below.
 */
public final  class SwipeActivity extends BaseActivity implements TradeInterfaces.SignatureHandler {
    private String TAG = getClass().getSimpleName();
    /**
     * Bluetooth address of the chosen reader. bindEvent and startPay reload it from the
     * "default_device" preference, and the PayUtil check callbacks overwrite it.
     */
    protected String default_device;
    /**
     * Launching activity captured by goSwipe and passed to PayUtil. Because it is static, it keeps
     * the last launcher until the next goSwipe call.
     */
    private static Activity h5Activity;
    private double amount;
    private String orderNo;
    private String orderId;
    private String tradeDate;
    private TextView tv_step2, tv_step3;
    private TextView tv_amount, tv_pay;
    private String telephone;
    private String payer;
    /**
     * Guards goSwipe against opening a second screen. It is set when a launch starts and cleared
     * only in onPause, so repeated calls before this screen pauses are ignored.
     */
    private static boolean lock = false;
    private ImageView iv_device_found;
    private TextView tv_device_state, tv_help;
    private SwipeGuideDialog swipedialog;
    private SYTradeInterfaces.OnTradeProgressListener ontradeprogresslistener;
    /**
     * When this is true on resume, it is reset and the pay button is disabled for three seconds.
     */
    public static boolean isSign = false;
    private InputMethodManager imm;
    /**
     * Becomes true when a reader reports a disconnect (handler message 0). From then on the pay
     * button forgets the saved reader and closes the screen instead of paying.
     */
    private boolean isReturnCasher;

    /**
     * Double.valueOf throws NumberFormatException on a non-numeric amount after lock is already
     * set, and in that case no intent is sent. The same order number goes out as both orderNo and
     * orderId, payer is empty, and no telephone extra is added, so telephone reads null in
     * onCreate.
     */
    public static final void goSwipe(Activity activity, String amount, String orderNo) {
        if (!lock) {
            lock = true;
            h5Activity = activity;
            Intent intent = new Intent(activity, SwipeActivity.class);
            intent.putExtra("amount", Double.valueOf(amount));
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("orderId", orderNo);
            intent.putExtra("payer", "");
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // getExtras() is dereferenced without a check, so every launcher must supply extras, as
        // goSwipe does.
        amount = getIntent().getExtras().getDouble("amount");
        orderNo = getIntent().getExtras().getString("orderNo");
        orderId = getIntent().getExtras().getString("orderId");
        telephone = getIntent().getExtras().getString("telephone");
        payer = getIntent().getExtras().getString("payer");
        setContentView(R.layout.sdk_activity_swipe_allinpay);
        showTitleBar("刷卡", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log entry records the caller's file and line, taken from stack frame 2,
                // before the screen closes.
                AccountSender.addInfoEvent(AccountSender.MPOS_RETURNBTN_CANEL_ORDERNO, new AccountSender.Request("刷卡交易", "刷卡页面-返回按钮-click-导致订单流水-取消", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"), orderNo));
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A blank order number ends the screen before initView. Later code can therefore call
        // orderNo.startsWith and use orderNo as a preference key without a null check.
        if (!WLStrUtil.isNotBlank(orderNo)) {
            WLToastUtil.showInBottom(SwipeActivity.this, "无效的订单！");
            finish();
            return;
        }
        initView();
        getPayUtil();
        bindEvent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the timer when the screen is already closing, for example after the finish() in
        // onCreate.
        if (isFinishing() || isDestroyed()) return;
        if (isSign) {
            isSign = false;
            findViewById(R.id.ll_pay).setEnabled(false);
            // keep the pay button disabled for a few seconds after returning from signing
            new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }
                // Runs once after 3000 ms. The one-second ticks do nothing.
                @Override
                public void onFinish() {
                    findViewById(R.id.ll_pay).setEnabled(true);
                    cancel();
                }
            }.start();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        tv_step2 = findViewById(R.id.tv_step2);
        tv_step3 = findViewById(R.id.tv_step3);
        tv_device_state = findViewById(R.id.tv_device_state);
        tv_help = findViewById(R.id.tv_help);
        iv_device_found = findViewById(R.id.iv_device_found);
        tv_amount = findViewById(R.id.tv_amount);
        tv_pay = findViewById(R.id.tv_pay);
        LinearLayout ll_modifiMoney = findViewById(R.id.ll_modifiMoney);
        // The editable amount row appears only for orders with this prefix, and only when either a
        // debug build uses shop ID "38" or the shop ID is "7597". Every other case hides the row.
        if (orderNo.startsWith("TuhuTest")) {
            if ((MposConfig.isDebug && Constant.ShopID.equals("38")) || Constant.ShopID.equals("7597")) {
                // imm is assigned only here, so hideInputWindow does nothing for all other orders.
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                EditText et_money = findViewById(R.id.et_Money);
                ll_modifiMoney.setVisibility(View.VISIBLE);
                et_money.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String changeAcout = s.toString();
                        // Each edit is parsed into amount. A trailing dot, as in "12.", is skipped
                        // so the previous amount stays until a digit follows. An empty field sets
                        // 0, which startPay and doAllinpay later refuse with a toast.
                        if (changeAcout.length() > 0) {
                            if (!changeAcout.endsWith(".")) {
                                amount = Double.parseDouble(s.toString());
                                tv_amount.setText(StringUtil.formatPrice(amount));
                            }
                        } else {
                            amount = 0d;
                            tv_amount.setText(StringUtil.formatPrice(amount));
                        }
                    }
                });
            } else {
                ll_modifiMoney.setVisibility(View.GONE);
            }
        } else {
            ll_modifiMoney.setVisibility(View.GONE);
        }
    }

    /**
     * Called each time a reader object is needed. It passes this activity, the launching
     * h5Activity, and a callback that redraws the device row when PayUtil reports a matched reader
     * kind.
     */
    private PayUtil getPayUtil() {
        return PayUtil.getIntance(new WeakReference<Activity>(this).get(), h5Activity, new PayUtil.BoolthInterface() {
            @Override
            public void onTongLianChecked(String address) {
                // Clearing both login flags makes doAllinpay call the util's checkLogin on the
                // next pay instead of consuming directly.
                MposConfig.SY_HAS_LOGIN = false;
                AipGlobalParams.TERMLOGINFLAG = 0;
                default_device = address;
                iv_device_found.setImageResource(R.drawable.device_connected);
                tv_device_state.setText("已匹配 通联" + default_device + "请及时支付!");
                // Debug builds replace the order's amount with a fixed small value: 0.1 here and
                // 0.01 in the shangying callback.
                if (MposConfig.isDebug) {
                    amount = 0.1d;
                    tv_amount.setText(StringUtil.formatPrice(amount));
                }
            }

            @Override
            public void onShangYingChecked(String address) {
                MposConfig.SY_HAS_LOGIN = false;
                AipGlobalParams.TERMLOGINFLAG = 0;
                default_device = address;
                iv_device_found.setImageResource(R.drawable.device_connected);
                tv_device_state.setText("已匹配 商赢" + default_device + "请及时支付!");
                if (MposConfig.isDebug) {
                    amount = 0.01d;
                    tv_amount.setText(StringUtil.formatPrice(amount));
                }
            }

            @Override
            public void onYiPosChecked(String address) {
                default_device = address;
                iv_device_found.setImageResource(R.drawable.device_connected);
                tv_device_state.setText("已匹配 易pos" + default_device + "请及时支付!");
            }
        });
    }

    /**
     * Tests the three patterns in order, and the first match wins. No match gives "", and an
     * address that matches only pattern_yipos2 also gives "". With "", the handler's switches
     * leave the state text unchanged. A null address throws inside matcher.
     */
    public final String getDeviceType(String address) {
        String defaultAddress = "";
        if (MposConfig.pattern_tonglian.matcher(address).matches()) {
            defaultAddress = "tonglian";
        } else if (MposConfig.pattern_shangying.matcher(address).matches()) {
            defaultAddress = "shangying";
        } else if (MposConfig.pattern_yipos.matcher(address).matches()) {
            defaultAddress = "epos";
        }
        return defaultAddress;
    }

    /**
     * Registers the two click targets and restores the saved reader. For tonglian and shangying it
     * attaches deviceLoginListener so login results come back to this screen. Last, it shows the
     * amount, after any debug override from the PayUtil callbacks has been applied.
     */
    private void bindEvent() {
        setOnClickListener(R.id.tv_help);
        setOnClickListener(R.id.ll_pay);
        default_device = PreferenceUtil.getString(this, "default_device", "");
        if (default_device.length() > 0) {
            if (MposConfig.pattern_tonglian.matcher(default_device).matches()) {
                if (AipGlobalParams.TERMLOGINFLAG == 1) {
                    iv_device_found.setImageResource(R.drawable.device_connected);
                    tv_device_state.setText("已匹配 通联" + default_device + "\n请及时支付!");
                } else {
                    iv_device_found.setImageResource(R.drawable.device_connected);
                    tv_device_state.setText("已匹配 通联" + default_device + "\n请及时支付!");
                }
                // The listener is attached only for tonglian and shangying. A yipos address just
                // updates the text.
                getPayUtil().getAllinpayutil().setDeviceLoginListener(deviceLoginListener);
            } else if (MposConfig.pattern_shangying.matcher(default_device).matches()) {
                if (MposConfig.SY_HAS_LOGIN) {
                    iv_device_found.setImageResource(R.drawable.device_connected);
                    tv_device_state.setText("已匹配 商赢" + default_device + "\n请及时支付!");
                } else {
                    iv_device_found.setImageResource(R.drawable.device_connected);
                    tv_device_state.setText("已匹配 商赢" + default_device + "\n请及时支付!");
                }
                getPayUtil().getSypay().setLoginlistener(deviceLoginListener);
            } else if (MposConfig.pattern_yipos.matcher(default_device).matches() || MposConfig.pattern_yipos2.matcher(default_device).matches()) {
                iv_device_found.setImageResource(R.drawable.device_connected);
                tv_device_state.setText("已匹配 易pos" + default_device + "\n请及时支付!");
            }
        }
        tv_amount.setText(StringUtil.formatPrice(amount));
    }

    @Override
    public void treatClickEvent(int id) {
        super.treatClickEvent(id);
        if (id == R.id.ll_pay) {
            AccountSender.addInfoEvent(AccountSender.MPOS_SWPIE_BTN_CLICK, new AccountSender.Request("刷卡页面支付按钮点击！", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行")));
            WLLog.e("mpos", "点击按钮！！！！！");
            if (!isReturnCasher) {
                if (checkLogin()) {
                    hideInputWindow();
                    Constant.getOrderinfo().put("amount", String.valueOf(amount));
                    Constant.getOrderinfo().put("orderNo", orderNo);
                    startPay();
                }
            } else {
                // Removing the saved reader means the next startPay shows the select-reader toast
                // until a reader is chosen again.
                PreferenceUtil.remove(this, "default_device");
                finish();
            }
        } else if (id == R.id.tv_help) {
            // The guide dialog is created once and reused, and onStop dismisses it if it is
            // showing.
            if (swipedialog == null) {
                swipedialog = new SwipeGuideDialog(this, R.style.AlertDialogStyle);
            }
            swipedialog.show();
        }
    }

    /**
     * Rereads the saved address instead of trusting the field, checks the network, then dispatches
     * by pattern. tonglian goes to doAllinpay, shangying installs a progress listener and consumes
     * directly, and either yipos pattern only shows a toast. An address that matches none of these
     * does nothing.
     */
    public void startPay() {
        default_device = PreferenceUtil.getString(this, "default_device", "");
        if (TextUtils.isEmpty(default_device)) {
            showToast("请先选择蓝牙读卡器");
            return;
        }
        if (!NetworkUtil.checkNet(this)) {
            showToast("请检查您的网络");
            return;
        }

        if (MposConfig.pattern_tonglian.matcher(default_device).matches()) {
            doAllinpay();
        } else if (MposConfig.pattern_shangying.matcher(default_device).matches()) {
            if (checkLogin()) {
                // The listener is stored on this activity through its setter and is not passed to
                // the reader object. Only code "CEE0" lights step two.
                setOntradeprogresslistener(new SYTradeInterfaces.OnTradeProgressListener() {
                    @Override
                    public void onTradeProgress(String error) {
                        if ("CECF".equals(error) || "CEC0".equals(error)) {
                        } else if ("CEE0".equals(error)) {
                            tv_step2.setBackgroundResource(R.drawable.step_on);
                        } else if ("CEFF".equals(error)) {
                        }
                    }
                });
                // The amount must be strictly positive. A zero amount, for example from an emptied
                // test field, shows a toast instead of consuming.
                if (amount > 0.00d) {
                    // The listener is attached again before each consume, so results of a login
                    // triggered by the consume reach this screen.
                    getPayUtil().getSypay().setLoginlistener(deviceLoginListener);
                    getPayUtil().getSypay().doConsume(amount);
                } else {
                    showToast("金额不能为0");
                }
            }
        } else if (MposConfig.pattern_yipos.matcher(default_device).matches() || MposConfig.pattern_yipos2.matcher(default_device).matches()) {
            showToast("易Pos已停止使用，请使用其他种类Pos完成支付");
        }
    }

    /**
     * Shared by both reader kinds. Callbacks log to AccountSender and post codes to
     * upDataUIHandler instead of touching views: 1 means connected, 0 disconnected and 2 a
     * reversed trade. The views are therefore updated on the main looper that the handler was
     * created on.
     */
    private final DeviceLoginListener deviceLoginListener = new DeviceLoginListener() {
        @Override
        public void onloginSuccess(String String) {
            AccountSender.conncectPosEventAccount(orderId, "true", "蓝牙刷卡器 " + default_device + "连接成功！您可以进行刷卡了", getDeviceType(default_device), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
            upDataUIHandler.sendEmptyMessage(1);
            // Only a tonglian login with a positive amount starts a trade from here. shangying
            // consumes in startPay instead.
            if (getDeviceType(default_device).equals("tonglian") && amount > 0.00d) {
                // The preference keyed by orderNo marks an earlier attempt. "true" leads to
                // doCheckTrade, which queries the result. Otherwise the flag is written before
                // doConsume, so any later attempt for the same order only checks and does not
                // charge again.
                if ("true".equals(PreferenceUtil.getString(SwipeActivity.this, orderNo, "false"))) {
                    getPayUtil().getAllinpayutil().doCheckTrade(orderNo, orderId, amount, payer);
                } else {
                    PreferenceUtil.setString(SwipeActivity.this, orderNo, "true");
                    getPayUtil().getAllinpayutil().doConsume(orderNo, orderId, amount, payer);
                }
            }
        }

        @Override
        public void onloginFailure() {
            AccountSender.conncectPosEventAccount(orderId, "false", "连接失败！请打开蓝牙刷卡器或断开刷卡器蓝牙", getDeviceType(default_device), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
            upDataUIHandler.sendEmptyMessage(0);
        }

        // Logs and updates the UI the same way as onloginSuccess, but starts no trade.
        @Override
        public void openSucc() {
            AccountSender.conncectPosEventAccount(orderId, "true", "蓝牙刷卡器 " + default_device + "连接成功！您可以进行刷卡了", getDeviceType(default_device), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
            upDataUIHandler.sendEmptyMessage(1);
        }

        @Override
        public void openFail() {
            AccountSender.conncectPosEventAccount(orderId, "false", "连接失败！请打开蓝牙刷卡器或断开刷卡器蓝牙", getDeviceType(default_device), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
            upDataUIHandler.sendEmptyMessage(0);
        }

        // Keeps the reversal text for message 2. isVoid is not read.
        @Override
        public void voidInfo(boolean isVoid, String voidInfo) {
            tradeDate = voidInfo;
            upDataUIHandler.sendEmptyMessage(2);
        }

    };

    /**
     * Handler messages: 0 switches the screen to return mode, clears the amount text, shows the
     * reader as disconnected and sets the matching H5ResponseActivity flag to false. 2 shows the
     * address, order number and stored reversal text. Every other value redraws the row as
     * connected and sets the tonglian or shangying flag to true; the epos flag stays false.
     */
    Handler upDataUIHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                isReturnCasher = true;
                tv_pay.setText("返回收银台");
                tv_amount.setText("");
                iv_device_found.setImageResource(R.drawable.device_unconnected);
                switch (getDeviceType(default_device)) {
                    case "tonglian":
                        tv_device_state.setText("已断开 通联" + default_device + "\n请返回收银台重试!");
                        H5ResponseActivity.isTLConnectScucess = false;
                        break;
                    case "shangying":
                        tv_device_state.setText("已断开 商赢" + default_device + "\n请返回收银台重试!");
                        H5ResponseActivity.isSYConnectSuccess = false;
                        break;
                    case "epos":
                        tv_device_state.setText("已断开 易pos" + default_device + "\n请返回收银台重试!");
                        H5ResponseActivity.isYIConnectSuccess = false;
                        break;
                }
                return true;
            }
            if (msg.what == 2) {
                iv_device_found.setImageResource(R.drawable.device_connected);
                tv_device_state.setText("交易失败，已冲正，请重新支付\n" + default_device + "\n" + orderNo + "\n" + tradeDate);
            } else {
                iv_device_found.setImageResource(R.drawable.device_connected);
                switch (getDeviceType(default_device)) {
                    case "tonglian":
                        tv_device_state.setText("已匹配 通联" + default_device + "\n请及时支付!");
                        H5ResponseActivity.isTLConnectScucess = true;
                        break;
                    case "shangying":
                        tv_device_state.setText("已匹配 商赢" + default_device + "\n请及时支付!");
                        H5ResponseActivity.isSYConnectSuccess = true;
                        break;
                    case "epos":
                        tv_device_state.setText("已匹配 易pos" + default_device + "\n请及时支付!");
                        H5ResponseActivity.isYIConnectSuccess = false;
                        break;
                }
            }
            return true;
        }
    });

    @Override
    public void onPause() {
        super.onPause();
        // lock is released here rather than in onDestroy, so goSwipe can open a new screen once
        // this one leaves the foreground, including when SignActivity starts.
        lock = false;
    }

    /**
     * Logs the attempt. After checkLogin it installs a progress listener that lights steps two and
     * three from the reader's text messages.
     */
    private void doAllinpay() {
        AccountSender.payEventAccount(orderNo, "tonglian", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber() + "行"));
        if (checkLogin()) {
            getPayUtil().getAllinpayutil().setOntadeprogresslistener(new TradeInterfaces.OnTradeProgressListener() {
                @Override
                public void onTradeProgress(String msg) {
                    // Messages are matched by exact text. The server-connect message also records
                    // the start time on the util.
                    if ("请输入密码".equals(msg)) {
                        tv_step2.setBackgroundResource(R.drawable.step_on);
                    } else if ("输入密码成功".equals(msg)) {
                        tv_step3.setBackgroundResource(R.drawable.step_on);
                    } else if ("连接服务器".equals(msg)) {
                        getPayUtil().getAllinpayutil().setCosttime(System.currentTimeMillis());
                        tv_step3.setBackgroundResource(R.drawable.step_on);
                    }
                }
            });
            // With the terminal logged in (TERMLOGINFLAG 1), a positive amount is consumed or
            // checked. Otherwise the util logs in, and onloginSuccess then starts the trade.
            if (AipGlobalParams.TERMLOGINFLAG == 1) {
                if (amount > 0.00d) {
                    //添加只能支持一次刷卡
                    if ("true".equals(PreferenceUtil.getString(SwipeActivity.this, orderNo, "false"))) {
                        getPayUtil().getAllinpayutil().doCheckTrade(orderNo, orderId, amount, payer);
                    } else {
                        // The flag is written before doConsume, so the next tap on the same order
                        // goes to doCheckTrade even if this attempt fails partway.
                        PreferenceUtil.setString(SwipeActivity.this, orderNo, "true");
                        getPayUtil().getAllinpayutil().doConsume(orderNo, orderId, amount, payer);
                    }
                } else {
                    showToast("金额不能为0");
                }
            } else {
                getPayUtil().getAllinpayutil().checkLogin();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (swipedialog != null && swipedialog.isShowing()) {
            swipedialog.dismiss();
        }
        // Dismisses the progress dialog of the current reader kind so it does not stay shown after
        // the screen is hidden.
        if (WLStrUtil.isNotBlank(default_device)) {
            if (MposConfig.pattern_tonglian.matcher(default_device).matches()) {
                getPayUtil().getAllinpayutil().dismissProgressDialog();
            } else if (MposConfig.pattern_shangying.matcher(default_device).matches()) {
                getPayUtil().getSypay().dismissDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void requestSignature(TradeInterfaces.OnSignatureListener tradeInterfaces, TradeInfoForSign tradeInfoForSign) {
        // The signature listener is handed to SignActivity through a static setter. The intent
        // carries only the amount, card and order identifiers.
        SignActivity.setSignConfirmComplete(tradeInterfaces);
        Intent intent = new Intent(this, SignActivity.class);
        intent.putExtra("Amount", tradeInfoForSign.getAmount());
        intent.putExtra("paycard", tradeInfoForSign.getPayCard());
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
        // Detaches the current trade's signature listener before this screen finishes, so the
        // trade keeps no handler that points at it.
        if (AipGlobalParams.mCurrentTrade != null) {
            AipGlobalParams.mCurrentTrade.setRequestSignatureListener(null);
        }
        finish();
    }

    public SYTradeInterfaces.OnTradeProgressListener getOntradeprogresslistener() {
        return ontradeprogresslistener;
    }

    public void setOntradeprogresslistener(SYTradeInterfaces.OnTradeProgressListener ontradeprogresslistener) {
        this.ontradeprogresslistener = ontradeprogresslistener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and is consumed. Other keys go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void hideInputWindow() {
        // Does nothing unless imm was set in initView's test branch and a view has focus.
        // HIDE_NOT_ALWAYS keeps a keyboard that was opened with SHOW_FORCED.
        if (imm != null && imm.isActive()) {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


}
