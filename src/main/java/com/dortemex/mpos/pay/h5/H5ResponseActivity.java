/*
 * Hosts the cashier web page in a WebView and connects it to native payment SDKs, bluetooth card
 * readers and a QR scanner. initView injects the views and presenter, reads the launch extras and
 * then calls initViews, which registers the JS interfaces and loads the URL that getLoadUrl
 * builds. Page calls come in two ways: thp_* events through doRequest, and the injected thp_*
 * functions that reach the inner interface classes. Both paths store the active payment in
 * currentPayType and pay, and every outcome ends in onSuccess or onFailure. Those two may redirect
 * the page, show a closing dialog and hand the result to the subclass through onResp.
 */
package com.dortemex.mpos.pay.h5;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.norvedex.core.model.AipGlobalParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.mpos.R;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.bridge.CallBackFunction;
import com.dortemex.mpos.bridge.H5CallHelper;
import com.dortemex.mpos.bridge.WLWebChromeClient;
import com.dortemex.mpos.bridge.WLWebView;
import com.dortemex.mpos.bridge.WLWebViewClient;
import com.dortemex.mpos.charge.correspond.MessageGrasp;
import com.dortemex.mpos.charge.correspond.SYCallBack;
import com.dortemex.mpos.charge.correspond.message.SYMessage;
import com.dortemex.mpos.charge.correspond.message.TLMessage;
import com.dortemex.mpos.charge.correspond.message.YIMessage;
import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.BAction;
import com.dortemex.mpos.charge.correspond.message.msgaction.acImpl.SYActionImpl;
import com.dortemex.mpos.charge.pos.mpos.DeviceLoginListener;
import com.dortemex.mpos.charge.pos.mpos.PayUtil;
import com.dortemex.mpos.charge.pos.mpos.SwipeActivity;
import com.dortemex.mpos.charge.pos.mpos.shangying.SYTrade;
import com.dortemex.mpos.charge.pos.utils.MposConfig;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;
import com.dortemex.mpos.charge.scanner.utils.ScanUtil;
import com.dortemex.mpos.model.OrderInfo;
import com.dortemex.mpos.model.PayInfo;
import com.dortemex.mpos.monitor.AccountSender;
import com.dortemex.mpos.pay.Pay;
import com.dortemex.mpos.pay.PayType;
import com.dortemex.mpos.pay.alipay.Alipay;
import com.dortemex.mpos.pay.callback.PayResponse;
import com.dortemex.mpos.pay.h5.base.PayList;
import com.dortemex.mpos.pay.h5.di.DaggerH5Component;
import com.dortemex.mpos.pay.h5.di.H5CallBackModule;
import com.dortemex.mpos.pay.h5.di.H5Module;
import com.dortemex.mpos.pay.h5.di.qualifier.BackImageView;
import com.dortemex.mpos.pay.h5.di.qualifier.CloseImageView;
import com.dortemex.mpos.pay.h5.di.qualifier.OrderTv;
import com.dortemex.mpos.pay.h5.di.qualifier.PayPrenster;
import com.dortemex.mpos.pay.h5.di.qualifier.SYMsgGrasp;
import com.dortemex.mpos.pay.h5.di.qualifier.TLMsgGrasp;
import com.dortemex.mpos.pay.h5.di.qualifier.TitleTv;
import com.dortemex.mpos.pay.h5.di.qualifier.YIMsgGrasp;
import com.dortemex.mpos.pay.huabei.HuaBeiPay;
import com.dortemex.mpos.pay.unionpay.UnionPay;
import com.dortemex.mpos.pay.unionpay.UnionPay2;
import com.dortemex.mpos.pay.wx.MSEPay;
import com.dortemex.mpos.pay.wx.WxPay;
import com.dortemex.mpos.retry.RetryAction;
import com.dortemex.mpos.retry.RetryUtils;
import com.dortemex.mpos.ui.progresshud.WLProgressHUD;
import com.dortemex.mpos.utils.GsonUtils;
import com.jaeger.library.StatusBarUtil;
import com.dortemex.mpos.utils.TerminalInfo;
import com.dortemex.mpos.utils.WLDevice;
import com.dortemex.mpos.utils.WLLog;
import com.dortemex.mpos.utils.WLSharedPreferencesMgr;
import com.dortemex.mpos.utils.WLStrUtil;
import com.dortemex.mpos.utils.WLTerminalInfoUtil;
import com.dortemex.mpos.utils.WLToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

/**
 * Abstract base class: a subclass must implement onResp to receive the final PayType, and may
 * override seeTheOrderDetails. It acts as the WebView client and chrome client, the presenter's
 * view, the device login listener and the union pay info callback, so most SDK and reader
 * callbacks land in this class.
 */
public abstract class H5ResponseActivity extends PayList implements PayResponse, View.OnClickListener,
        WLWebViewClient, WLWebChromeClient , PayContract.View, DeviceLoginListener,
        UnionPay.PayInfoCallback{
    /**
     * These connection flags are static, so every instance of this activity and its subclasses
     * shares them.
     */
    public static boolean isSYConnectSuccess=false;
    public static boolean isTLConnectScucess=false;
    public static boolean isYIConnectSuccess=false;
    /**
     * There is one retry helper for each reader family. initView creates them, the static retry
     * actions at the end of the class resend messages through them, and ResultInfo.getInfo ends
     * all three once the page reports a reader result.
     */
    public RetryUtils retryUtilsTl  = null;
    public RetryUtils retryUtilsSy  = null;
    public RetryUtils retryUtilsYi  = null;
    /**
     * Static flag that ScanerResult reads when a scan reports resultCode 0: true gives failure
     * code -2 (cancel), false gives -1. scanCode resets it to false before each scan.
     */
    public static  boolean isScannerCancel =false;
    /**
     * 当前订单号
     */
    private String currentOrderNo;

    /**
     * When true, onResume shows the presenter's processing dialog again. ResultInfo.getInfo sets
     * it back to false once the page reports a reader result.
     */
    public boolean isShouldShow() {
        return shouldShow;
    }

    public void setShouldShow(boolean shouldShow) {
        this.shouldShow = shouldShow;
    }

    private boolean shouldShow;

    /**
     * Holds the order number of the latest swipe request, which SwipePos sets before it starts the
     * swipe screen.
     */
    public String getCurrentOrderNo() {
        return currentOrderNo;
    }

    public void setCurrentOrderNo(String currentOrderNo) {
        this.currentOrderNo = currentOrderNo;
    }

    /**
     * 设置标题及其文字样式
     */
    protected void setTitle(String title, int resID) {
        // titleView is injected in initView, so this and the one-argument overload only work after
        // injection. The style resource is applied even when the title text is rejected.
        setTitle(title);
        titleView.setTextAppearance(this, resID);
    }

    protected void setTitle(String title) {
        // The flag is cleared before the text is checked. A blank or http-looking title is
        // therefore ignored, but page titles still stop taking priority in onReceivedTitle and
        // onPageFinished.
        useH5DefaultTitle = false;
        if (WLStrUtil.isNotBlank(title) && !WLStrUtil.isHttpUrl(title)) {
            this.title = title;
            titleView.setText(title);
        }
    }

    public void setUseH5DefaultTitle(boolean useH5DefaultTitle) {
        this.useH5DefaultTitle = useH5DefaultTitle;
    }

    @Override
    public void initView() {
        super.initView();
        // With the SDK not allowed to run, the activity stops after the parent setup, and no
        // content view or injection happens.
        if (!PayInit.isCanRun()) {
            return;
        }
        try {
            // Window features must be requested before setContentView adds content, so this block
            // runs first. Any failure here is only printed, and setup goes on.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            getWindow().setFormat(PixelFormat.TRANSLUCENT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.sdk_paydsk_webview_layout);
        StatusBarUtil.setColor(this, Color.WHITE, 0);
        // Injection has to follow setContentView and come before initViews, because initViews and
        // the title methods use the injected views and the presenter.
        injectComponent();
        // The built-in offline URL is needed only when no base URL was passed in. Offline type 1
        // selects the test address and 0 the pre-release address. Any other value keeps the
        // field's default, which is the test address.
        if (!hasToken) {
            if (!PayInit.isIsOnline()) {
                if (PayInit.getOfflineType() == 1) {
                    BASEURL_OFFLINE = BASEURL_OFFLINE_TEST;
                } else if (PayInit.getOfflineType() == 0) {
                    BASEURL_OFFLINE = BASEURL_OFFLINE_PRE;
                }
            }
        }
        if (rubbish == null) {
            rubbish = new ArrayList<>();
        }
        //获取token
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            token = extras.getString(TOKEN);
            data = extras.getBundle(DATA);
            isH5 = extras.getBoolean(IS_H5);
            // A base URL extra is read only on the goPay path that supplies one, because the
            // static hasToken flag records which goPay overload started the activity.
            if(hasToken) {
                baseUrl = extras.getString(BURL);
            }
        }
        // All three helpers get the same count of 3 and a period read from the preference
        // retry_period, which defaults to 10 when it is absent.
        retryUtilsTl=  new RetryUtils<>("通联重试机制", 3, WLSharedPreferencesMgr.getInt("retry_period",10));
        retryUtilsSy=  new RetryUtils<>("商赢重试机制", 3, WLSharedPreferencesMgr.getInt("retry_period",10));
        retryUtilsYi=  new RetryUtils<>("易pos重试机制", 3, WLSharedPreferencesMgr.getInt("retry_period",10));
        rootView = (ViewGroup) findViewById(R.id.root_view);
        initViews(rootView);
    }

    /**
     * The label always comes from preference txt4, with a built-in loading text as the default.
     */
    private void showProgress(String msg) {
        showAlertDialog(WLSharedPreferencesMgr.getString("txt4", "页面加载中"));
    }

    private void hideProgress() {
        dimissAlertDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A payment that was still being processed when the user left the screen shows the
        // processing dialog again, with its text from preference txt3.
        if(isShouldShow()){
            PayPresenter.alertDialog( WLSharedPreferencesMgr.getString("txt3", "处理中"));
        }
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        hideProgress();
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        hideProgress();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        return false;
    }

    @Override
    public void onPagerStart(WebView webView, String s, Bitmap bitmap) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        if (useH5DefaultTitle && WLStrUtil.isNotBlank(webView.getTitle()) && !WLStrUtil.isHttpUrl(webView.getTitle())) {
            titleView.setText(webView.getTitle());
        } else if (WLStrUtil.isNotBlank(title) && !WLStrUtil.isHttpUrl(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(getResources().getString(R.string.cashier_title));
        }
    }


    @Override
    public void onPageFinished(WebView view, String url, boolean is, boolean is2) {
        if (useH5DefaultTitle && WLStrUtil.isNotBlank(view.getTitle()) && !WLStrUtil.isHttpUrl(view.getTitle())) {
            titleView.setText(view.getTitle());
        } else if (WLStrUtil.isNotBlank(title) && !WLStrUtil.isHttpUrl(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(getResources().getString(R.string.cashier_title));
        }
        //向页面注入供h5调用的桥接函数
        view.loadUrl("javascript:function thp_scan_result(infos){SR.scannerResult(JSON.stringify(infos));}");
        JSHookAop.loadUrl(view,"javascript:function thp_scan_result(infos){SR.scannerResult(JSON.stringify(infos));}");
        view.loadUrl("javascript:function thp_posInfo(infos){RESP.getInfo(JSON.stringify(infos));}");
        JSHookAop.loadUrl(view,"javascript:function thp_posInfo(infos){RESP.getInfo(JSON.stringify(infos));}");
        view.loadUrl("javascript:function thp_scan() {SCANNER.scan();}");
        JSHookAop.loadUrl(view, "javascript:function thp_scan() {SCANNER.scan();}");
        view.loadUrl("javascript:function thp_pos(params) {MPOS.swipe(JSON.stringify(params));}");
        JSHookAop.loadUrl(view,"javascript:function thp_pos(params) {MPOS.swipe(JSON.stringify(params));}");
        view.loadUrl("javascript:function thp_blueTooth(){BT.seekDevices();}");
        JSHookAop.loadUrl(view,"javascript:function thp_blueTooth(){BT.seekDevices();}");
        // Only a finished URL that contains "tuhu" and not "token" is kept in payListUrl, so URLs
        // that carry a token are never stored there.
        if (!url.contains("token") && url.contains("tuhu")) {
            payListUrl = url;
        }
        // The loading dialog opened in initViews closes here, or in one of the error callbacks.
        hideProgress();
    }

    private void loadUrl(final WLWebView webView, final String url) {
        // The worker thread only logs the URL. The load itself is posted to the main looper,
        // because the WebView must be used on the UI thread. Each call replaces the handler field.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WLLog.e("mpos", "cashier address is:" + url);
                handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.loadUrl(url);
                            JSHookAop.loadUrl(webView,url);
                        }
                    }
                });
            }
        }).start();
    }

    private Handler handler;

    private void Dialog() {
        // Test-only input dialog. It acts only when both fields hold text after trimming; it then
        // stores the values in baseUrl and token and asks the presenter for the union support pay
        // list.
        View view = LayoutInflater.from(this).inflate(R.layout.sdk_dialoglayout, rootView, false);
        final EditText tokenEdit = (EditText) view.findViewById(R.id.tokenedit);
        final EditText urlEdit = (EditText) view.findViewById(R.id.h5url);
        Button btn = (Button) view.findViewById(R.id.goPay);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WLStrUtil.isNotBlank(tokenEdit.getText().toString().trim())
                        && WLStrUtil.isNotBlank(urlEdit.getText().toString().trim())) {
                    baseUrl = tokenEdit.getText().toString().trim();
                    token = tokenEdit.getText().toString().trim();
                    if (null != payPresenter) {
                        payPresenter.getUnionSupportPay(H5ResponseActivity.this);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("测试用").setMessage("第一个输入框:输入h5 URL，第二个输入框:输入token").setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The back button steps back through the page, the close button leaves the cashier, and
        // the order-detail button calls the overridable seeTheOrderDetails hook with the launch
        // data. Every click is then reported to analytics.
        if (v.getId() == R.id.btn_back) {
            goBack();
        } else if (v.getId() == R.id.btn_close_browser) {
            back();
        } else if (v.getId() == R.id.seeTheOrderDetails) {
            seeTheOrderDetails(v, data);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    private Bundle data;

    /**
     * Starts the cashier with a token. A blank token or a null activity starts nothing. hasToken
     * is static and becomes false, so getLoadUrl will pick the built-in online or offline URL. The
     * intent has only an action, the SDK id, so it is resolved by that action and not by a class
     * name.
     */
    public static void goPay(Activity activity, String token, boolean isH5, Bundle data) {
        if (!WLStrUtil.isNotBlank(token) || activity == null) {
            return;
        }
        hasToken = false;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (null != data) {
            bundle.putBundle(DATA, data);
        }
        if (WLStrUtil.isNotBlank(token)) {
            bundle.putString(TOKEN, token);
        }
        bundle.putBoolean(IS_H5, isH5);
        intent.putExtras(bundle);
        intent.setAction(PayInit.getSdkId());
        activity.startActivity(intent);
    }

    /**
     * Starts the cashier with a caller-supplied URL and sets the static hasToken to true. The URL
     * gets an empty terminalInfo parameter and a trackId, and each is added only if it is missing.
     * For example, "a/b" becomes "a/b?terminalInfo=&trackId=U", and "a/b?x=1" becomes
     * "a/b?x=1&terminalInfo=&trackId=U", where U is a new device UUID that is also stored in
     * PayInit. A blank URL adds no BURL extra.
     */
    public static void goPay(Activity activity, boolean isH5, Bundle data, String url) {
        if (activity == null) {
            return;
        }
        hasToken = true;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (null != data) {
            bundle.putBundle(DATA, data);
        }
        if (WLStrUtil.isNotBlank(url)) {
            PayInit.setCashier_base_url(url);
            // The "?" test decides whether the parameter starts the query or joins one that
            // already exists. A URL that already contains terminalInfo is left as it is.
            if (!url.contains("?") && !url.contains(SUPPORT)) {
                url = url + "?terminalInfo=";
            } else if (!url.contains(SUPPORT)) {
                url = url + "&terminalInfo=";
            }
            if (!url.contains(TID)) {
                String uuid = WLDevice.getUUID();
                url = url + "&trackId=" + uuid;
                PayInit.setTrackId(uuid);
            }
            bundle.putString(BURL, url);
        }
        bundle.putBoolean(IS_H5, isH5);
        intent.putExtras(bundle);
        intent.setAction(PayInit.getSdkId());
        activity.startActivity(intent);
    }

    @Override
    public void registerEvent() {
        super.registerEvent();
        // The four event names registered here are the method names that doRequest compares
        // against, and this activity handles each of them.
        H5CallHelper.getInstance().initEventsBox()
                .addEvent(new H5CallHelper.Event("thp_pay", this))
                .addEvent(new H5CallHelper.Event("thp_inform", this))
                .addEvent(new H5CallHelper.Event("thp_loading", this))
                .addEvent(new H5CallHelper.Event("thp_orderDetail", this))
                .startBatchRegister(webView);
    }

    @Override
    public H5CallHelper.Result doRequest(String method, String params, CallBackFunction function) {
        // Handling runs only when the SDK is allowed to run. A null params string returns an empty
        // Result at once and skips the parent handler. Any other call ends in super.doRequest,
        // except the FAIL exit of thp_pay.
        if (PayInit.isCanRun()) {
            if (params == null) {
                return new H5CallHelper.Result();
            }
            // fastjson throws on text that is not valid JSON, so a malformed payload ends the
            // request here.
            JSONObject json = JSON.parseObject(params);
            if ("thp_loading".equals(method)) {
                // Code 0 opens the loading indicator and code 1 opens and then closes it. Any
                // other code does nothing.
                int code = json.getIntValue("code");
                String msg = json.getString("msg");
                if (code == 0) {
                    showProgressDialog(msg);
                } else if (code == 1) {
                    showProgressDialog(msg);
                    dimissProgressDialog();
                }
            } else if ("thp_pay".equals(method)) {
                // Any loading indicator is closed first, because the page is about to hand off to
                // a native payment screen.
                dimissProgressDialog();
                String paymentStatus = json.getString("paymentStatus");
                String payWay = json.getString("payWay");
                String payParams = json.getString("params");
                // The last argument tags the log with a file:line location taken from the current
                // thread's stack trace, with 行 appended. The same pattern appears throughout the
                // class.
                AccountSender.postJsInvokeNative(params, "thp_pay", payWay, Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
                String[] msgAndOrder = parseMsgAndPayOrder(json);
                // A FAIL status only shows a toast and returns early, so no payment starts and the
                // parent handler is skipped.
                if ("FAIL".equals(paymentStatus)) {
                    WLToastUtil.showInCenter(this, "获取信息失败");
                    return new H5CallHelper.Result();
                }
                // Each branch below follows the same steps: reset isUnionPayBack, set
                // currentPayType with the msg and payInstructionId taken from the page, clear the
                // previous Pay object, then create and start a new one. When payWay or params is
                // missing, none of this runs.
                if (payWay != null && payParams != null) {
                    WLLog.e("mpos", payWay + " orderStr is " + payParams);
                    if ("ENTPAY_APP".equals(payWay)) {
                        // For this pay way the params hold a JSON object, and only its url field
                        // is passed on. The launch data can set the MSEPay icon and color, but
                        // only when its color entry is not blank.
                        String url = JSON.parseObject(payParams).getString("url");
                        isUnionPayBack = false;
                        currentPayType = new PayType("ENTPAY_APP");
                        currentPayType.msg = msgAndOrder[0];
                        currentPayType.payInstructionId = msgAndOrder[1];
                        PayInfo info = new PayInfo(url);
                        if (null != pay) {
                            pay.clear();
                        }
                        if (null != data && WLStrUtil.isNotBlank(data.getString("color"))) {
                            pay = new MSEPay(currentPayType, this, data.getInt("icon"), data.getString("color"));
                        } else {
                            pay = new MSEPay(currentPayType, this);
                        }
                        pay.pay(this, info, isH5);
                    } else if ("VALBEDOR_APP".equals(payWay)) {
                        // Setting type to TYPE_UNION makes onActivityResult send the payment
                        // screen's result to callBackQPL. The same is set for UNION_APP and the
                        // device pays.
                        type = TYPE_UNION;
                        isUnionPayBack = false;
                        currentPayType = new PayType("VALBEDOR_APP");
                        currentPayType.msg = msgAndOrder[0];
                        currentPayType.payInstructionId = msgAndOrder[1];
                        // The params are parsed with Gson into an OrderInfo object. For
                        // ALIPAY_APP, the HUABEI variants and UNION_APP, the raw params string is
                        // passed on unchanged.
                        OrderInfo orderInfo = GsonUtils.fromJson(payParams, OrderInfo.class);
                        PayInfo info = new PayInfo(orderInfo);
                        if (null != pay) {
                            pay.clear();
                        }
                        pay = new UnionPay2();
                        pay.pay(this, info, isH5);
                    } else if ("ALIPAY_APP".equals(payWay)) {
                        isUnionPayBack = false;
                        currentPayType = new PayType("ALIPAY_APP");
                        currentPayType.msg = msgAndOrder[0];
                        currentPayType.payInstructionId = msgAndOrder[1];
                        PayInfo info = new PayInfo(payParams);
                        if (null != pay) {
                            pay.clear();
                        }
                        pay = new Alipay(currentPayType, this);
                        pay.pay(this, info, isH5);
                    } else if ("ALIPAY_APP_SHEBEI".equals(payWay)) {
                        isUnionPayBack = false;
                        currentPayType = new PayType("ALIPAY_APP_SHEBEI");
                        currentPayType.msg = msgAndOrder[0];
                        currentPayType.payInstructionId = msgAndOrder[1];
                        PayInfo info = new PayInfo(payParams);
                        if (null != pay) {
                            pay.clear();
                        }
                        pay = new HuaBeiPay(currentPayType, this);
                        pay.pay(this, info, isH5);
                    } else if ("ALIPAY_HUABEI".equals(payWay)) {
                        isUnionPayBack = false;
                        currentPayType = new PayType("ALIPAY_HUABEI");
                        currentPayType.msg = msgAndOrder[0];
                        currentPayType.payInstructionId = msgAndOrder[1];
                        PayInfo info = new PayInfo(payParams);
                        if (null != pay) {
                            pay.clear();
                        }
                        pay = new HuaBeiPay(currentPayType, this);
                        pay.pay(this, info, isH5);
                    } else if ("WX_APP".equals(payWay)) {
                        isUnionPayBack = false;
                        currentPayType = new PayType("WX_APP");
                        currentPayType.msg = msgAndOrder[0];
                        currentPayType.payInstructionId = msgAndOrder[1];
                        // Copies the lower-case keys package, appid, sign, partnerid, prepayid,
                        // noncestr and timestamp into the PayReq fields. This branch calls the pay
                        // overload that takes no activity.
                        JSONObject wxData = JSON.parseObject(payParams);
                        PayReq request = new PayReq();
                        request.packageValue = wxData.getString("package");
                        request.appId = wxData.getString("appid");
                        request.sign = wxData.getString("sign");
                        request.partnerId = wxData.getString("partnerid");
                        request.prepayId = wxData.getString("prepayid");
                        request.nonceStr = wxData.getString("noncestr");
                        request.timeStamp = wxData.getString("timestamp");
                        PayInfo info = new PayInfo(request);
                        if (null != pay) {
                            pay.clear();
                        }
                        pay = new WxPay(currentPayType, this);
                        pay.pay(info, isH5);
                    } else if ("UNION_APP".equals(payWay)) {
                        type = TYPE_UNION;
                        isUnionPayBack = false;
                        currentPayType = new PayType("UNION_APP");
                        currentPayType.msg = msgAndOrder[0];
                        currentPayType.payInstructionId = msgAndOrder[1];
                        PayInfo info = new PayInfo(payParams);
                        if (null != pay) {
                            pay.clear();
                        }
                        pay = new UnionPay();
                        pay.pay(this, info, isH5);
                    } else if (!"VALBEDOR_WAP".equals(payWay) && ("SAMSUNGPAY".equals(payWay)
                            || "HUAWEIPAY".equals(payWay)
                            || "MEIZUPAI".equals(payWay)
                            || "LEPAY".equals(payWay)
                            || "ZTEPAY".equals(payWay)
                            || "MIPAY".equals(payWay)
                            || "VIVOPAY".equals(payWay)
                            || "SMARTISANPAY".equals(payWay))) {
                        // The device pays go through UnionPay with an extra type code from
                        // getTypeCodeByName, for example HUAWEIPAY becomes "04" and MIPAY becomes
                        // "25".
                        type = TYPE_UNION;
                        isUnionPayBack = false;
                        currentPayType = new PayType(payWay);
                        currentPayType.msg = msgAndOrder[0];
                        currentPayType.payInstructionId = msgAndOrder[1];
                        PayInfo info = new PayInfo(payParams);
                        if (null != pay) {
                            pay.clear();
                        }
                        pay = new UnionPay();
                        pay.pay(this, info, getTypeCodeByName(payWay), isH5);
                    }
                    // Every Pay created here is kept so that onDestroy can clear it through
                    // collectRubbish.
                    if (null != rubbish) {
                        rubbish.add(pay);
                    }
                }
            } else if ("thp_inform".equals(method)) {
                // A result of "0" means success with code 1, and any other value means failure
                // with code -1. When payway or result is missing, no callback fires.
                dimissProgressDialog();
                String payway = json.getString("payway");
                String result = json.getString("result");
                String[] msgAndOrder = parseMsgAndPayOrder(json);
                AccountSender.postJsInvokeNative(params, "thp_inform", payway, Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
                if (payway != null && result != null) {
                    PayType payType = new PayType(payway);
                    if (result.equals("0")) {
                        payType.code = 1;
                        payType.msg = msgAndOrder[0];
                        payType.payInstructionId = msgAndOrder[1];
                        onSuccess(payType, isH5);
                    } else {
                        payType.code = -1;
                        payType.msg = msgAndOrder[0];
                        payType.payInstructionId = msgAndOrder[1];
                        onFailure(payType, isH5);
                    }
                }
            } else if ("thp_orderDetail".equals(method)) {
                dimissProgressDialog();
                // Order details are sent to the subclass as a success with type DETAIL, carrying
                // the number from the outbiznum field. isH5 is false, so the page is not
                // redirected.
                PayType payType = new PayType("DETAIL");
                payType.orderNum = json.getString("outbiznum");
                onSuccess(payType, false);
            }
        }
        return super.doRequest(method, params, function);
    }

    private void dimissProgressDialog() {
        hideProgress();
    }

    private void showProgressDialog(String msg) {
        // A blank message opens the loading dialog, whose label comes from preferences, and a
        // non-blank message is shown as a centered toast.
        if (!WLStrUtil.isNotBlank(msg)) {
            showProgress(msg);
        } else {
            WLToastUtil.showInCenter(this, msg);
        }
    }

    private String token;

    private ViewGroup rootView;
    /**
     * Starts as the test address. initView changes it when no base URL was supplied and the SDK
     * runs offline.
     */
    private String BASEURL_OFFLINE = BASEURL_OFFLINE_TEST;
    private static final String BASEURL_OFFLINE_TEST = "http://cashier-test.example/vue/vueTest/pages/cashier/index?_project=cashier&_tab=0&token=&channel=shop";
    private static final String BASEURL_OFFLINE_PRE = "https://cashier.example/react/cashier/product_test.html#!/page=home&channel=general&support=&token=";
    private static final String BASEURL_ONLINE = "https://cashier.example/react/cashier/#!/page=home&channel=general&support=&token=";
    /**
     * onSuccess and onFailure choose between the online and offline forms of these result pages by
     * PayInit.isIsOnline.
     */
    private static final String SUCCESS_DEFAULT = "https://cashier.example/react/cashier/#!/page=success&channel=general";
    private static final String SUCCESS_DEFAULT_OFFLINE = "https://cashier-dev.example/react/cashier/#!/page=success&channel=general";
    private static final String FAILURE_DEFAULT = "https://cashier.example/react/cashier/#!/page=failed&channel=general";
    private static final String FAILURE_DEFAULT_OFFLINE = "https://cashier-dev.example/react/cashier/#!/page=failed&channel=general";
    /**
     * Keys for the launch extras, written by the goPay methods and read back in initView.
     */
    private final static String TOKEN = "token";
    private final static String IS_H5 = "isH5";
    private final static String DATA = "data";
    private final static String BURL = "baseurl";
    /**
     * Serves both as the query parameter name that goPay appends and as the key that getLoadUrl
     * and onSuccess replace or read.
     */
    private final static String SUPPORT = "terminalInfo";
    private String baseUrl;
    /**
     * Static, so whichever goPay overload ran last decides how the next cashier instance builds
     * its URL.
     */
    private static boolean hasToken = false;
    private final static String TID = "trackId";
    /**
     * The value stored in type decides how onActivityResult treats a returned result: TYPE_UNION
     * goes to callBackQPL and TYPE_QRCODE goes to the scanner decoding.
     */
    private static final int TYPE_UNION = 0;
    private static final int TYPE_QRCODE = 1;
    private int type;
    private ArrayList<Object> rubbish;
    private boolean isH5;
    /**
     * Reused by getSupportStr, which empties it on each call. onDestroy empties it and drops it.
     */
    private StringBuffer builder;
    private boolean useH5DefaultTitle = true;
    /**
     * The title set by code. onDestroy resets it to "" and turns useH5DefaultTitle back on.
     */
    private String title;

    /**
     * The reader id selected last. getPayUtil callbacks set it and swipe reloads it from
     * preferences. It is used for the device type in logs and for the deviceNum sent to the page.
     */
    public String default_device;
    public String default_pos_type;
    private String tonglian_login_time;
    private String shangying_login_time;

    /**
     * Receives the result of the presenter's device search. what == 1 reports the last used device
     * to the page and logs the selection, and any other value shows the search-failed dialog.
     * Returning true marks the message as handled.
     */
    private Handler blueSearchHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == 1) {
                nocToJs(getPayPresenter().getSN(default_device), default_device, "", "user");
                AccountSender.selectDevicesEventAccount(
                        getPayPresenter().getDeviceType(default_device),
                        "search last device",
                        Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
            } else {
                getPayUtil().showBlueToothSearchFailDialog(getPayPresenter());
            }
            return true;
        }
    });


    @Override
    public void initViews(View rootView) {
        // Software layer rendering is set only on API 11 and later, because setLayerType does not
        // exist before that level.
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Index 0 places the WebView below the container's other children.
        wvContainer.addView(webView, 0);
        // The loading dialog stays up until onPageFinished or an error callback closes it.
        showProgress("");
        seeTheOrderDetails.setOnClickListener(H5ResponseActivity.this);
        close.setOnClickListener(H5ResponseActivity.this);
        back.setOnClickListener(H5ResponseActivity.this);
        webView.setmWebViewClient(this);
        webView.setmWebChromeClient(this);
        // The interface names must match the objects that the functions injected in onPageFinished
        // call: SCANNER.scan, MPOS.swipe, BT.seekDevices, RESP.getInfo and SR.scannerResult.
        webView.addJavascriptInterface(new ScanCode(), "SCANNER");
        webView.addJavascriptInterface(new SwipePos(), "MPOS");
        webView.addJavascriptInterface(new BlueTooth(), "BT");
        webView.addJavascriptInterface(new ResultInfo(), "RESP");
        webView.addJavascriptInterface(new ScanerResult(), "SR");
        if (null != webView) {
            loadUrl(webView, getLoadUrl());
        }
        // Called once here so that the PayUtil instance and its device callbacks are in place
        // before the page can ask for a reader.
        getPayUtil();
        // The reader library's global settings are set before any device call can use them.
        AipGlobalParams.SOCKETTIMEOUT = 30; //connect timeout time
        AipGlobalParams.VOIDNUMBER = 2;
        // onDestroy unregisters this listener, so it follows the activity's lifetime.
        PayInit.getBluetToothClient().registerBluetoothStateListener(mBluetoothStateListener);

    }

    /**
     * 蓝牙开关状态监听，打开后继续搜索设备
     */
    private final BluetoothStateListener mBluetoothStateListener = new BluetoothStateListener() {
        // A search runs only when BT.seekDevices asked for one and bluetooth has just been
        // switched on. The flag is then cleared, so each request starts at most one search after
        // bluetooth comes on.
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            if (isBlueTooth && openOrClosed) {
                payPresenter.getDevices(blueSearchHandler);
                isBlueTooth = false;
            }
        }
    };

    /**
     * Set by BT.seekDevices and cleared by the bluetooth listener after it starts a search.
     */
    private boolean isBlueTooth;

    /**
     * Dagger fills these views through the qualifier annotations during injectComponent. Each is
     * null until then.
     */
    @OrderTv
    @Inject
    protected TextView seeTheOrderDetails;

    @TitleTv
    @Inject
    protected TextView titleView;

    @CloseImageView
    @Inject
    protected ImageView close;

    @BackImageView
    @Inject
    protected ImageView back;

    @Inject
    FrameLayout wvContainer;
    private PayPresenter payPresenter;

    /**
     * Synchronized because the JS interface methods and the static retry actions read the
     * presenter from threads other than the UI thread.
     */
    public synchronized PayPresenter getPayPresenter() {
        return payPresenter;
    }

    /**
     * Dagger calls this as method injection, so the presenter is set when injectComponent
     * finishes.
     */
    @Inject
    @Override
    public void setPresenter(@PayPrenster PayPresenter presenter) {
        payPresenter = presenter;
    }


    /**
     * One message handler for each reader family. The static retry actions pass them to the
     * presenter, and onDestroy drops their queued messages and sets them to null.
     */
    @YIMsgGrasp
    @Inject
    public MessageGrasp YiMsgHandle;

    public MessageGrasp getTongLianMsgHandle() {
        return TongLianMsgHandle;
    }

    public MessageGrasp getSYMsgHandle() {
        return SYMsgHandle;
    }

    public MessageGrasp getYiMsgHandle() {
        return YiMsgHandle;
    }

    @SYMsgGrasp
    @Inject
    public MessageGrasp SYMsgHandle;

    @TLMsgGrasp
    @Inject
    public MessageGrasp TongLianMsgHandle;

    private void injectComponent() {
        // Both modules take this activity, one for the views and one for the callbacks. After
        // inject returns, the views, the presenter and the handlers are set.
        DaggerH5Component.builder()
                .h5Module(new H5Module(this))
                .h5CallBackModule(new H5CallBackModule(this))
                .build()
                .inject(this);
    }

    private void maskDialogShow(String msg) {
        showAlertDialog(msg);
        // The alert stays up for 5000 ms and is then dismissed. Ticks come every 1000 ms but do
        // nothing, and onFinish also cancels the timer.
        CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dimissAlertDialog();
                cancel();
            }
        };
        countDownTimer.start();
    }

    public void hideDialog() {
        // The state check runs on the calling thread, and only the dismiss is posted to the UI
        // thread.
        if (retryDialog != null && retryDialog.isShowing() && !isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    retryDialog.dismiss();
                }
            });

        }
    }


    public void showDialog(final String msg) {
        // The HUD is created once, on first use, and the user cannot cancel it. Later calls only
        // change its label, and it is shown only while the activity is alive and the HUD is not
        // already showing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (retryDialog == null) {
                    retryDialog = new WLProgressHUD(H5ResponseActivity.this);
                    retryDialog.setCancellable(false);
                    retryDialog.setCanceledOnTouchOutside(false);
                }
                retryDialog.setLabel(msg);
                if (!isFinishing() && !isDestroyed() && retryDialog != null && !retryDialog.isShowing()) {
                    retryDialog.show();
                }
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closing the alert when the screen is left keeps a dialog from being attached to a window
        // that is going away.
        dimissAlertDialog();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The bluetooth chooser dialog is dismissed when the activity stops, so it does not come
        // back over another screen.
        if (getPayUtil().getBlueDialog() != null) {
            getPayUtil().getBlueDialog().dismiss();
        }
    }

    @Override
    public void onSuccess(String seName, String setype, int retCode, Bundle reserved) {
        // Logs the device-pay result fields, using empty text for null ones, before the page is
        // reloaded.
        AccountSender.addInfoEvent(AccountSender.MPOS_YUN_PAY_SUCCESS, new AccountSender.Request("seName:".concat((seName == null ? "" : seName)).concat("setype:").concat((setype == null ? "" : setype)).concat("reserved:").concat((reserved == null ? "" : reserved.toString())), "云闪付成功回调!", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行")));
        String str = getLoadUrl();
        Uri uri = Uri.parse(str);
        // Without a terminalInfo parameter in the current load URL there is nothing to extend, so
        // the page is simply reloaded.
        String terminalInfo = uri.getQueryParameter(SUPPORT);
        if (terminalInfo == null) {
            loadUrl(webView, getLoadUrl());
            return;
        }
        String type = null;
        // Turns the SDK's setype code into a pay way name. This is the reverse of
        // getTypeCodeByName, for example "04" becomes HUAWEIPAY.
        if ("02".equals(setype)) {
            type = "SAMSUNGPAY";
        } else if ("04".equals(setype)) {
            type = "HUAWEIPAY";
        } else if ("27".equals(setype)) {
            type = "MEIZUPAI";
        } else if ("30".equals(setype)) {
            type = "LEPAY";
        } else if ("21".equals(setype)) {
            type = "ZTEPAY";
        } else if ("25".equals(setype)) {
            type = "MIPAY";
        } else if ("33".equals(setype)) {
            type = "VIVOPAY";
        } else if ("32".equals(setype)) {
            type = "SMARTISANPAY";
        }
        Gson gson = new Gson();
        try {
            // The terminalInfo value is URL-decoded JSON. The new type is added to its support
            // list, for example support "wechat,alipay" with setype "04" becomes
            // "wechat,alipay,HUAWEIPAY". The JSON is then written back into the URL and the page
            // is loaded again.
            TerminalInfo info = gson.fromJson(URLDecoder.decode(terminalInfo, "utf-8"), TerminalInfo.class);
            if (WLStrUtil.isNotBlank(info.getSupport())) {
                info.setSupport(info.getSupport() + "," + type);
            } else {
                info.setSupport(type);
            }
            loadUrl(webView, WLStrUtil.replaceStringWithReg(getLoadUrl(), SUPPORT, gson.toJson(info, TerminalInfo.class)));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onFailure(String s, String s1, String s2, String s3) {
        // A failed or erroring device-pay lookup only reloads the cashier page, so the support
        // list is not changed.
        loadUrl(webView, getLoadUrl());
    }

    @Override
    public void onError(Throwable throwable) {
        loadUrl(webView, getLoadUrl());
    }

    /**
     * Receives thp_pos calls from the page. JavascriptInterface methods run on a WebView
     * background thread, so the swipe itself is posted to the UI thread.
     */
    private final class SwipePos {
        @JavascriptInterface
        public void swipe(final String str) {
            AccountSender.postJsInvokeNative(str, "thp_pos", "mpos-SwipePos", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
            AccountSender.swipeEventAccount(getPayPresenter().getDeviceType(default_device), str, Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
            // The payload is parsed twice, so either an object or a JSON string holding an object
            // works: JSON.parse unwraps a quoted string, and toString gives object text that
            // parseObject reads. A blank payload is logged but starts nothing.
            if (WLStrUtil.isNotBlank(str)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = JSON.parseObject(JSON.parse(str).toString());
                        setCurrentOrderNo(json.getString("orderNo"));
                        // orderNo is passed both as the order number and as the business number,
                        // with empty extra data.
                        H5ResponseActivity.this.swipe(json.getString("amount"), json.getString("orderNo"), json.getString("orderNo"), "");
                        WLLog.e("mpos", "订单号：" + json.getString("orderNo"));
                    }
                });
            }
        }
    }


    @Override
    public void swipe(String amount, String orderNo, String bizNo, String extra) {
        // The saved default device is read again from preferences first. Without a saved device
        // the swipe screen is not opened and the request ends here.
        default_device = PreferenceUtil.getInstance().getString("default_device", "");
        if (WLStrUtil.isNotBlank(default_device)) {
            SwipeActivity.goSwipe(H5ResponseActivity.this, amount, orderNo);
        }
    }

    @Override
    public void showBlueToothDialog() {
        getPayUtil().showBlueToothDialog();
    }

    /**
     * Receives thp_blueTooth. The flag lets the bluetooth listener start the search on its own if
     * bluetooth is switched on after this call.
     */
    private final class BlueTooth {
        @JavascriptInterface
        public void seekDevices() {
            AccountSender.postJsInvokeNative("invoke blueTooth get devices", "thp_blueTooth", "mpos-BlueTooth", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
            isBlueTooth = true;
            payPresenter.checkBlueDevices(blueSearchHandler);
        }
    }

    private final class ScanCode {
        @JavascriptInterface
        public void scan() {
            // Request code 1 matches the branch in permisssionGranted. When the camera permission
            // is first granted there, that method runs the same start-scan steps.
            checkPermission(1, new LowLevel() {
                @Override
                public void dologic() {
                    showAlertDialog(WLSharedPreferencesMgr.getString("txt1", "扫码启动中"));
                    WLLog.e("mpos", "唤起扫码");
                    AccountSender.postJsInvokeNative("qrCode", "thp_scan", "mpos-ScanCode", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
                    AccountSender.scanEventAccount(Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
                    scanCode();
                }
            }, Manifest.permission.CAMERA);
        }
    }

    /**
     * Receives thp_posInfo reports from the reader flow in the page and turns them into payment
     * results or follow-up reader steps.
     */
    private final class ResultInfo {
        @JavascriptInterface
        public void getInfo(final String params) {
            String terminalNum = payPresenter.getDeviceType(default_device);
            AccountSender.swipeResultlEventAccount(terminalNum, params, Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
            AccountSender.postJsInvokeNative(params, "thp_posInfo", "mpos swipe ResultInfo", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
            WLLog.e("mpos", params);
            // Every retry loop is ended with the report and the processing dialog is no longer
            // re-shown on resume. A failure here is only logged, and handling goes on.
            try {
                retryUtilsTl.end(params);
                retryUtilsSy.end(params);
                retryUtilsYi.end(params);
                setShouldShow(false);
            } catch (Exception e) {
                e.printStackTrace();
                WLLog.e("mpos","Exception:"+e.getMessage());
            }
            // The payload is parsed twice, as in SwipePos, so it may arrive as an object or as a
            // JSON string.
            JSONObject json = JSON.parseObject(JSON.parse(params).toString());
            String posType = json.getString("posType");
            // For tonglian and epos, SUCCESS reports code 1 and FAIL reports code -1. Any other
            // action is ignored.
            if ("tonglian".equals(posType)) {
                String action = json.getString("action");
                String[] msgAndOrder =parseMsgAndPayOrder(json);
                if ("SUCCESS".equals(action)) {
                    currentPayType = new PayType("TL_POS");
                    currentPayType.code = 1;
                    currentPayType.msg = msgAndOrder[0];
                    currentPayType.payInstructionId = msgAndOrder[1];
                    onSuccess(currentPayType, isH5);
                } else if ("FAIL".equals(action)) {
                    currentPayType = new PayType("TL_POS");
                    currentPayType.code = -1;
                    currentPayType.msg = msgAndOrder[0];
                    currentPayType.payInstructionId = msgAndOrder[1];
                    onFailure(currentPayType, isH5);
                }
            } else if ("shangying".equals(posType)) {
                String action = json.getString("action");
                String[] msgAndOrder =parseMsgAndPayOrder(json);
                // For shangying, SETTLE, SIGN and REVERSE forward the step to the current SY
                // action, and SUCCESS and FAIL end the payment. Actions not in the list do
                // nothing.
                switch (action) {
                    case "SETTLE":
                        ((SYActionImpl) ((SYCallBack) getSYMsgHandle().getCallback()).getSyAction()).settle();
                        break;
                    case "SUCCESS":
                        currentPayType = new PayType("SY_POS");
                        currentPayType.code = 1;
                        currentPayType.msg = msgAndOrder[0];
                        currentPayType.payInstructionId = msgAndOrder[1];
                        onSuccess(currentPayType, isH5);
                        break;
                    case "FAIL": {
                        // Before the failure is reported, the SY action is finished if one exists.
                        SYActionImpl syAction = (SYActionImpl) ((SYCallBack) getSYMsgHandle().getCallback()).getSyAction();
                        if (syAction != null) {
                            syAction.finish();
                        }
                        currentPayType = new PayType("SY_POS");
                        currentPayType.code = -1;
                        currentPayType.msg = msgAndOrder[0];
                        currentPayType.payInstructionId = msgAndOrder[1];
                        onFailure(currentPayType, isH5);
                    }
                    break;
                    case "SIGN":
                        ((SYActionImpl) ((SYCallBack) getSYMsgHandle().getCallback()).getSyAction()).signature();
                        break;
                    case "REVERSE":
                        ((SYActionImpl) ((SYCallBack) getSYMsgHandle().getCallback()).getSyAction()).doVoid();
                        break;
                }
            } else if ("epos".equals(posType)) {
                String action = json.getString("action");
                String[] msgAndOrder =parseMsgAndPayOrder(json);
                if ("SUCCESS".equals(action)) {
                    currentPayType = new PayType("YI_POS");
                    currentPayType.code = 1;
                    currentPayType.msg = msgAndOrder[0];
                    currentPayType.payInstructionId = msgAndOrder[1];
                    onSuccess(currentPayType, isH5);
                } else if ("FAIL".equals(action)) {
                    currentPayType = new PayType("YI_POS");
                    currentPayType.code = -1;
                    currentPayType.msg = msgAndOrder[0];
                    currentPayType.payInstructionId = msgAndOrder[1];
                    onFailure(currentPayType, isH5);
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through goBack, the same path as the back button, and the
        // event is consumed. All other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews, so the global bluetooth client no longer calls
        // into this destroyed activity.
        PayInit.getBluetToothClient().unregisterBluetoothStateListener(mBluetoothStateListener);
        if (rubbish != null && rubbish.size() > 0) {
            collectRubbish();
            rubbish.clear();
            rubbish = null;
        }
        if (builder != null) {
            builder.delete(0, builder.length());
            builder = null;
        }
        // Queued messages are removed before each handler is dropped, so a delayed reader message
        // cannot run against the destroyed activity.
        if (TongLianMsgHandle != null) {
            TongLianMsgHandle.removeCallbacksAndMessages(null);
            TongLianMsgHandle = null;
        }
        if (YiMsgHandle != null) {
            YiMsgHandle.removeCallbacksAndMessages(null);
            YiMsgHandle = null;
        }
        if (SYMsgHandle != null) {
            SYMsgHandle.removeCallbacksAndMessages(null);
            SYMsgHandle = null;
        }
        if (SYMsgHandle != null) {
            SYMsgHandle = null;
        }
        if (TongLianMsgHandle != null) {
            TongLianMsgHandle = null;
        }
        if (YiMsgHandle != null) {
            YiMsgHandle = null;
        }
        if (SYMsgHandle != null) {
            SYMsgHandle = null;
        }
        if (TongLianMsgHandle != null) {
            TongLianMsgHandle = null;
        }
        if (blueSearchHandler != null) {
            blueSearchHandler = null;
        }
        // The presenter's clear runs before the WebView is destroyed.
        if (payPresenter != null) {
            payPresenter.clear();
        }
        if (WLStrUtil.isNotBlank(title)) {
            title = "";
        }
        useH5DefaultTitle = true;
        if (null != rootView) {
            rootView.removeAllViews();
        }
        // Loading is stopped and children are removed before destroy, and the field is set to null
        // so later sendData and loadUrl calls skip it.
        if (null != webView) {
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        // Clears the SY trade threads and then asks the runtime to collect garbage; System.gc is
        // only a request.
        SYTrade.clearTreads();
        System.gc();
    }


    private void collectRubbish() {
        // Only Pay instances are cleared. Nulls and objects of other types in the list are
        // skipped.
        for (Object o : rubbish) {
            if (null != o && o instanceof Pay) {
                ((Pay) o).clear();
            }
        }
    }

    private Pay pay;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The branch is chosen by type, which is the last one set by thp_pay or scanCode, and not
        // by requestCode.
        switch (type) {
            case TYPE_UNION:
                callBackQPL(requestCode, resultCode, data);
                break;
            case TYPE_QRCODE:
                dimissAlertDialog();
                // A blank scan result clears isQuery. A non-blank one is sent to the page function
                // getCode as a JSON object of the form {"qrcode": value}.
                String qrcode = ScanUtil.result(requestCode, resultCode, data);
                if(!WLStrUtil.isNotBlank(qrcode)){
                    isQuery=false;
                }
                if (null != webView && WLStrUtil.isNotBlank(qrcode) ) {
                    HashMap<String, String> scanResult = new HashMap<>();
                    scanResult.put("qrcode", qrcode);
                    payPresenter.sendData("getCode", (JSONObject) JSON.toJSON(scanResult));
                }
                break;
        }
    }


    private void callBackQPL(int requestCode, int resultCode, Intent data) {
        // Without a result intent there is nothing to read, so currentPayType keeps its current
        // state.
        if (data == null) {
            return;
        }
        // Request code 1 carries a serialized result object. Response code "0000" means success
        // with code 1, and anything else means failure with state code "1111". Concatenating with
        // "" turns a null message or order info into the text "null".
        if(requestCode==1){
            if(data!=null){
                com.valbedor.mobilepayment.global.ResultInfo resultInfo= (com.valbedor.mobilepayment.global.ResultInfo) data.getSerializableExtra("resultInfo");
                if(resultInfo!=null){
                    String code= resultInfo.getRespCode();
                    String msg= resultInfo.getRespMsg();
                    String orderinfo= resultInfo.getOrderInfo();
                    if ("0000".equals(code)) {//支付成功（Success）
                        currentPayType.code = 1;
                        currentPayType.des = ""+msg;
                        currentPayType.orderInfo = ""+orderinfo;
                        currentPayType.stateCode = "0000";
                        onSuccess(currentPayType, isH5);
                    } else {
                        currentPayType.code = -1;
                        currentPayType.des = ""+msg;
                        currentPayType.orderInfo = ""+orderinfo;
                        currentPayType.stateCode = "1111";
                        onFailure(currentPayType, isH5);
                    }
                }

            }
        }else{
            // Other request codes carry a pay_result text, compared without regard to case:
            // success gives code 1, fail gives -1 and cancel gives -2 through onFailure. Any other
            // value leaves the payment without a result. These steps need the currentPayType set
            // by thp_pay.
            if (data.getExtras() != null) {
                String result = data.getExtras().getString("pay_result");
                if (result != null) {
                    if (result.equalsIgnoreCase("success")) {
                        currentPayType.code = 1;
                        onSuccess(currentPayType, isH5);
                    } else if (result.equalsIgnoreCase("fail")) {
                        currentPayType.code = -1;
                        onFailure(currentPayType, isH5);
                    } else if (result.equalsIgnoreCase("cancel")) {
                        currentPayType.code = -2;
                        onFailure(currentPayType, isH5);
                    }
                }
            }
        }

    }

    private String getLoadUrl() {
        // When no base URL was supplied, the built-in one is chosen again on every call by the
        // online flag. Changing the online mode therefore changes the next load.
        if (!hasToken) {
            if (PayInit.isIsOnline()) {
                baseUrl = BASEURL_ONLINE;
            } else {
                baseUrl = BASEURL_OFFLINE;
            }
        }
        // Fills in the terminal info (platform, support list from getSupportStr, app version,
        // version code and OS version) and the token. The URL is rebuilt on every call, so the
        // support list always matches the payment apps installed at that moment.
        String url = WLStrUtil.replaceStringWithReg(baseUrl, SUPPORT, WLTerminalInfoUtil.createTerminalInfo("Android", getSupportStr(), PayInit.getAppVersion(), PayInit.getVersionCode(), WLDevice.getSystemVersion()));
        url = WLStrUtil.replaceStringWithReg(url, TOKEN, token);
        return url;
    }

    private String getTypeCodeByName(String typeName) {
        // Unknown names give "", which UnionPay then receives as the type code.
        String result = "";
        switch (typeName) {
            case "MEIZUPAI":
                result = "27";
                break;
            case "HUAWEIPAY":
                result = "04";
                break;
            case "LEPAY":
                result = "30";
                break;
            case "SAMSUNGPAY":
                result = "02";
                break;
            case "ZTEPAY":
                result = "21";
                break;
            case "MIPAY":
                result = "25";
                break;
            case "VIVOPAY":
                result = "33";
                break;
            case "SMARTISANPAY":
                result = "32";
                break;
        }
        return result;
    }


    private String getSupportStr() {
        // The shared buffer is emptied or created, so each call starts from nothing.
        if (null != builder) {
            builder.delete(0, builder.length());
        } else {
            builder = new StringBuffer();
        }
        // On this channel the WeChat entry is never offered, and the rest of the list is built in
        // the same order as below.
        if (PayInit.getChannelType() == PayInit.getChHwCost()) {
            //该渠道不检查微信支付
            if (PayInit.isSupportAliPay() && Alipay.checkAliPayInstalled()) {
                builder.append("alipay");
                builder.append(",");
            }
            if (PayInit.isSupportYiPay()) {
                builder.append("bestpay");
                builder.append(",");
            }
            if (PayInit.isSupportUnPay()) {
                builder.append("unionpay");
                builder.append(",");
            }
            if (PayInit.isSupportAliPay()) {
                builder.append("alipayH5");
                builder.append(",");
            }
            // lastIndexOf > 0 finds the trailing comma and cuts it off, for example
            // "wechat,unionpay," becomes "wechat,unionpay". An empty buffer gives "".
            if (builder.lastIndexOf(",") > 0) {
                return builder.substring(0, builder.lastIndexOf(","));
            }
            return builder.toString();
        }
        if (PayInit.isSupportWxPay() && WxPay.isWXAppInstalledAndSupported()) {
            builder.append("wechat");
            builder.append(",");
        }
        if (PayInit.isSupportAliPay() && Alipay.checkAliPayInstalled()) {
            builder.append("alipay");
            builder.append(",");
        }
        if (PayInit.isSupportYiPay()) {
            builder.append("bestpay");
            builder.append(",");
        }
        if (PayInit.isSupportUnPay()) {
            builder.append("unionpay");
            builder.append(",");
        }
        // "alipayH5" depends only on the support flag, so it can be listed even when the native
        // "alipay" entry is missing because the app is not installed.
        if (PayInit.isSupportAliPay()) {
            builder.append("alipayH5");
            builder.append(",");
        }
        if (builder.lastIndexOf(",") > 0) {
            return builder.substring(0, builder.lastIndexOf(","));
        }
        return builder.toString();
    }

    /**
     * Receives every final result, together with the data bundle passed at launch.
     */
    protected abstract void onResp(PayType payType, Bundle data);

    /**
     * Hook for the order-detail button. The default does nothing.
     */
    protected void seeTheOrderDetails(View v, Bundle data) {

    }

    @Override
    public void sendData(final String method, final JSONObject params) {
        // The call is always posted to the UI thread, and it is skipped once onDestroy has set
        // webView to null. For example, method "posPay" with {"a":1} runs posPay({"a":1}).
        H5ResponseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != webView) {
                    // evaluateJavascript needs API 19 (KitKat) and returns the script result to
                    // the callback. Older devices run the script as a javascript: URL instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("javascript:" + method + "(" + String.valueOf(params) + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                WLLog.e("mpos", "Return data:" + value);
                            }
                        });
                    } else {
                        webView.loadUrl("javascript:" + method + "(" + String.valueOf(params) + ")");
                        JSHookAop.loadUrl(webView,("javascript:" + method + "(" + String.valueOf(params) + ")"));
                    }
                }
            }
        });
    }

    @Override
    public void sendData(final String method, final String params) {
        H5ResponseActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != webView) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("javascript:" + method + "(" + params
                                + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                WLLog.e("mpos", "Return data:" + value);
                            }
                        });
                    } else {
                        webView.loadUrl("javascript:" + method + "(" + params + ")");
                        JSHookAop.loadUrl(webView,"javascript:" + method + "(" + params + ")");
                    }
                }
            }
        });
    }

    private synchronized void nocToJs(String sn, String terminalNuma, String terminalNumet, String payer) {
        // Each field is added only when its argument is not blank. deviceNum takes default_device,
        // and terminalNum takes a fixed value whenever terminalNumet is not blank. Every caller in
        // this class passes "" for terminalNumet, so those calls send deviceNum, serialNum and
        // payer.
        JSONObject jbarCodeData = new JSONObject();
        if (WLStrUtil.isNotBlank(terminalNuma)) {
            jbarCodeData.put("deviceNum", default_device);
        }
        if (WLStrUtil.isNotBlank(terminalNumet)) {
            jbarCodeData.put("terminalNum", "00030141");
        }
        if (WLStrUtil.isNotBlank(sn)) {
            jbarCodeData.put("serialNum", sn);
        }
        if (WLStrUtil.isNotBlank(payer)) {
            jbarCodeData.put("payer", payer);
        }
        // The lock on the class object keeps posPay sends from running at the same time, across
        // all instances.
        synchronized (H5ResponseActivity.class) {
            getPayPresenter().sendData("posPay", jbarCodeData);
        }
    }

    /**
     * Static, so the retry loop holds no activity reference of its own. Each attempt receives the
     * activity, sends through its presenter and handler only if the activity is an
     * H5ResponseActivity, and otherwise does nothing. When retries run out, the presenter's dialog
     * is hidden.
     */
    static final RetryAction<TLMessage> retryActionTl = new RetryAction<TLMessage>() {
        @Override
        public void doBiz(Activity mActivity,String  taskname,String flowname, TLMessage message, final BAction bAction, long delayMillis) {
            if (mActivity instanceof H5ResponseActivity) {
                H5ResponseActivity gActivity= (H5ResponseActivity) mActivity;
                gActivity.getPayPresenter().sendTLMsg(gActivity.getTongLianMsgHandle(), message);
            }
        }
        @Override
        public void doAfterFailBiz(Activity mActivity, String taskname, String flowname, TLMessage message ) {
            PayPresenter.hideDialog();
        }
    };

    static final RetryAction<SYMessage> retryActionSY = new RetryAction<SYMessage>() {
        @Override
        public void doBiz(Activity mActivity,String  taskname,String flowname, SYMessage message, final BAction bAction, long delayMillis) {
            if (mActivity instanceof H5ResponseActivity) {
                H5ResponseActivity gActivity= (H5ResponseActivity) mActivity;
                // The SY send also passes on the BAction, while the TL and Yi sends pass only the
                // message.
                gActivity.getPayPresenter().sendSYMsg(gActivity.getSYMsgHandle(), message, bAction);
            }
        }
        @Override
        public void doAfterFailBiz(Activity mActivity,String flowname, String taskname, SYMessage message) {
            PayPresenter.hideDialog();
        }
    };

    static final RetryAction<YIMessage> retryActionYi = new RetryAction<YIMessage>() {
        @Override
        public void doBiz(Activity mActivity,String  taskname,String flowname, YIMessage message, final BAction bAction, long delayMillis) {
            if (mActivity instanceof H5ResponseActivity) {
                H5ResponseActivity gActivity= (H5ResponseActivity) mActivity;
                gActivity.getPayPresenter().sendYIMsg(gActivity.getYiMsgHandle(), message);
            }
        }
        @Override
        public void doAfterFailBiz(Activity mActivity,String flowname, String taskname, YIMessage message) {
            PayPresenter.hideDialog();
        }
    };


    @Override
    protected void permisssionGranted(int code, boolean isOk) {
        super.permisssionGranted(code, isOk);
        // Code 1 is the camera request made in ScanCode. On grant the scan starts with the same
        // steps as in ScanCode.
        if (code == 1) {
            if (isOk) {
                showAlertDialog(WLSharedPreferencesMgr.getString("txt1", "扫码启动中"));
                WLLog.e("mpos", "换起扫码");
                AccountSender.postJsInvokeNative("qrCode", "thp_scan", "mpos-ScanCode", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
                AccountSender.scanEventAccount(Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
                scanCode();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                WLToastUtil.showInBottom(this, "摄像头权限被禁止,请打开相机权限！");
            } else {
                WLToastUtil.showInBottom(this, "摄像头权限为必须权限,为保证程序正常使用,请打开相机权限！");
            }
        }
    }

    @Override
    public synchronized void scanCode() {
        // The timeout comes from preference tuhu_scancode_timeout, 40000 ms by default. When it
        // runs out, isQuery is cleared if no result has done so first.
        new TimeTick(WLSharedPreferencesMgr.getLong("tuhu_scancode_timeout",40000), new TimerTickWork() {
            @Override
            public void doWork(TimeTick tk) {
                isQuery=false;
                tk.cancel();
            }
        }).start();
        isQuery=true;
        H5ResponseActivity.isScannerCancel=false;
        // Setting type to TYPE_QRCODE makes the scanner's result go to the scan branch of
        // onActivityResult.
        type = H5ResponseActivity.TYPE_QRCODE;
        ScanUtil.scanCode(H5ResponseActivity.this);
    }

    @Override
    public void voidInfo(boolean isConnectFaile, String qrcode) {

    }

    @Override
    public void onloginSuccess(String s) {
        WLToastUtil.showInBottom(H5ResponseActivity.this, "签到成功");
    }

    @Override
    public void onloginFailure() {
        WLToastUtil.showInBottom(H5ResponseActivity.this, "签到失败");
    }

    @Override
    public void openSucc() {
        WLToastUtil.showInBottom(H5ResponseActivity.this, "蓝牙刷卡器连接成功");
    }

    @Override
    public void openFail() {
        WLToastUtil.showInBottom(H5ResponseActivity.this, "蓝牙刷卡器连接失败");
    }


    public PayUtil getPayUtil() {
        // Each call passes a new callback object and sets this activity again as the login
        // listener. The callbacks store the chosen reader in default_device and its family in
        // default_pos_type, save the family in WLSharedPreferences and report the device to the
        // page through nocToJs.
        return PayUtil.getIntance(H5ResponseActivity.this, this, new PayUtil.BoolthInterface() {
            @Override
            public void onTongLianChecked(String tlDevice) {
                AccountSender.selectDevicesEventAccount(default_pos_type, "first select device", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
                // Choosing a tonglian or shangying reader resets the reader login flags, so the
                // next payment logs in again. Choosing an epos reader leaves them as they are.
                MposConfig.SY_HAS_LOGIN=false;
                AipGlobalParams.TERMLOGINFLAG=0;
                default_device = tlDevice;
                default_pos_type = "tonglian";
                WLSharedPreferencesMgr.setString("default_pos_type", "tonglian");
                tonglian_login_time = PreferenceUtil.getInstance().getString("tonglian_login_time", "");
                nocToJs(getPayPresenter().getSN(default_device), default_device, "", "user");
            }

            @Override
            public void onShangYingChecked(String syDevice) {
                AccountSender.selectDevicesEventAccount(default_pos_type, "first select device", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
                MposConfig.SY_HAS_LOGIN=false;
                AipGlobalParams.TERMLOGINFLAG=0;
                default_device = syDevice;
                default_pos_type = "shangying";
                WLSharedPreferencesMgr.setString("default_pos_type", "shangying");
                shangying_login_time = PreferenceUtil.getInstance().getString("shangying_login_time", "");
                nocToJs(getPayPresenter().getSN(default_device), default_device, "", "user");
            }

            @Override
            public void onYiPosChecked(String payedevice) {
                AccountSender.selectDevicesEventAccount(default_pos_type, "first select device", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
                default_device = payedevice;
                default_pos_type = "epos";
                WLSharedPreferencesMgr.setString("default_pos_type", "epos");
                nocToJs(getPayPresenter().getSN(default_device), default_device, "", "user");
            }
        }).setLoginlistener(this);
    }

    @Override
    public void showFinalDialg(int code) {
        // The presenter's dialog is always hidden. The closing mask is shown only in native mode
        // (the isH5 field false), and only for codes 1, -1 and -2, each with its own text. Other
        // codes show no mask.
        PayPresenter.hideDialog();
        if (!isH5) {
            if (code == 1) {
                maskDialogShow("支付成功,页面跳转中...");
            } else if (code == -1) {
                maskDialogShow("支付失败,页面跳转中...");
            } else if (code == -2) {
                maskDialogShow("支付取消,页面跳转中...");
            }
        }
    }

    @Override
    public void onSuccess(PayType payType, boolean isH5) {
        AccountSender.informBusAccount(GsonUtils.toJson(payType), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
        WLLog.e("mpos","支付成功！");
        // In H5 mode the page switches to the success page on the UI thread, chosen by online
        // mode, and is then reloaded.
        if (isH5) {
            H5ResponseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(PayInit.isIsOnline() ? SUCCESS_DEFAULT : SUCCESS_DEFAULT_OFFLINE, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            WLLog.e("mpos",data+"****************************");
                        }
                    });
                    webView.reload();
                }
            });
        }
        WLLog.e("mpos", "成功回调了onResp");
        // A null payType falls back to currentPayType with its code forced to 1. When both are
        // null, the subclass is not notified.
        if (payType != null) {
            WLLog.e("mpos","成功回调了onResp");
            showFinalDialg(payType.code);
            onResp(payType, data);
        } else if (currentPayType != null){
            WLLog.e("mpos","回调onResp失败！");
            currentPayType.code = 1;
            showFinalDialg(currentPayType.code);
            onResp(currentPayType, data);
        }
    }

    @Override
    public void onFailure(PayType payType, boolean isH5) {
        AccountSender.informBusAccount(GsonUtils.toJson(payType), Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
        WLLog.e("mpos","支付失败！");
        // In H5 mode the failure page is loaded on the UI thread, chosen by online mode, with
        // reloads before and after.
        if (isH5) {
            H5ResponseActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.reload();
                    webView.loadUrl(PayInit.isIsOnline() ? FAILURE_DEFAULT : FAILURE_DEFAULT_OFFLINE, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                            WLLog.e("mpos", data + "****************************");
                        }
                    });
                    webView.reload();
                }
            });
        }
        // Mirrors onSuccess, except that the fallback to currentPayType forces code -1.
        if (payType != null) {
            showFinalDialg(payType.code);
            WLLog.e("mpos","成功回调了onResp");
            onResp(payType, data);
        } else if (currentPayType != null){
            WLLog.e("mpos","回调onResp失败！");
            currentPayType.code = -1;
            showFinalDialg(currentPayType.code);
            onResp(currentPayType, data);
        }
    }

    //解析 msg 与 payInstructionId，缺失时返回空串
    private synchronized String[] parseMsgAndPayOrder(JSONObject objet) {
        // Index 0 holds msg and index 1 holds payInstructionId. A null object gives two empty
        // strings.
        String order = "";
        String msg = "";
        if (objet != null) {
            if (objet.containsKey("payInstructionId") && WLStrUtil.isNotBlank(objet.getString("payInstructionId"))) {
                order = objet.getString("payInstructionId") ;
            }
            if (objet.containsKey("msg") && WLStrUtil.isNotBlank(objet.getString("msg"))) {
                msg = objet.getString("msg");
            }
        }
        return new String[]{msg, order};
    }

    /**
     * Receives scan outcomes from the page through the injected thp_scan_result function.
     */
    private final class ScanerResult {
        /**
         * 扫码返回结果方法
         */
        @JavascriptInterface
        public void scannerResult(String code) {
            AccountSender.postJsInvokeNative(code, "thp_scan_result", "mpos scan code", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行"));
            AccountSender.addInfoEvent(AccountSender.MPOS_SCANNER_RESULT, new AccountSender.Response(code, "扫码结果", Thread.currentThread().getStackTrace()[2].getFileName().concat(":").concat(Thread.currentThread().getStackTrace()[2].getLineNumber()+"行")));
            WLLog.e("mpos", "扫码返回的结果：" + code);
            JSONObject tmp = JSON.parseObject(code);
            // When the payload has no payWay, or is JSON null, the call only logs and isQuery
            // stays as it is.
            String payWay = null != tmp ? tmp.getString("payWay") : null;
            if (null != tmp && WLStrUtil.isNotBlank(payWay)) {
                isQuery=false;
                // Here resultCode 0 means failure. fastjson's getIntValue also returns 0 when the
                // field is missing, so such payloads count as failures too. The failure code is -2
                // when isScannerCancel is set and -1 otherwise. Any non-zero code is a success
                // with code 1.
                if (tmp.getIntValue("resultCode") == 0) {
                    String[] msgAndOrder =parseMsgAndPayOrder(tmp);
                    currentPayType = new PayType(payWay);
                    currentPayType.payInstructionId = msgAndOrder[1];
                    currentPayType.msg=msgAndOrder[0];
                    if(isScannerCancel){
                        currentPayType.code = -2;
                    }else{
                        currentPayType.code = -1;
                    }
                    onFailure(currentPayType, isH5);
                } else {

                    currentPayType = new PayType(payWay);
                    String[] msgAndOrder =parseMsgAndPayOrder(tmp);
                    currentPayType.code = 1;
                    currentPayType.payInstructionId = msgAndOrder[1];
                    currentPayType.msg=msgAndOrder[0];
                    onSuccess(currentPayType, isH5);
                }
            }

        }

    }

}
