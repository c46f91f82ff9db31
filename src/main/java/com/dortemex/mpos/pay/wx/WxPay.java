/*
 * Starts WeChat app payments and turns the result, which arrives later as a local broadcast, into
 * PayResponse calls. Each constructor registers mWeixinPayReceiver for WX_PAY_NOTICE, and pay
 * sends payInfo.payReq through the WeChat SDK. When WeChat replies, WxPayHelper broadcasts the
 * returned error code under WX_PAY_RESULT. The receiver maps that code to a payType code and to a
 * success or failure callback. clear is the only place in this class that unregisters the
 * receiver.
 */
package com.dortemex.mpos.pay.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortemex.mpos.R;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.model.PayInfo;
import com.dortemex.mpos.pay.PayImpl;
import com.dortemex.mpos.pay.PayType;
import com.dortemex.mpos.pay.callback.PayResponse;
import com.dortemex.mpos.utils.MetaLoader;
import com.dortemex.mpos.utils.WLToastUtil;

public class WxPay extends PayImpl {
    public WxPay(PayResponse payResponse) {
        this.payType = new PayType("WX_APP");
        this.payResponse = payResponse;
        // mWeixinPayReceiver is declared below but is already set here, because instance
        // initializers run before the constructor body.
        LocalBroadcastManager.getInstance(PayInit.getContext()).registerReceiver(mWeixinPayReceiver, new IntentFilter(WX_PAY_NOTICE));
    }

    public WxPay(PayType payType, PayResponse payResponse) {
        this.payType = payType;
        this.payResponse = payResponse;
        LocalBroadcastManager.getInstance(PayInit.getContext()).registerReceiver(mWeixinPayReceiver, new IntentFilter(WX_PAY_NOTICE));
    }

    @Override
    public void clear() {
        // Nulling the field makes a second clear call skip the unregister step.
        if (mWeixinPayReceiver != null) {
            LocalBroadcastManager.getInstance(PayInit.getContext()).unregisterReceiver(mWeixinPayReceiver);
            mWeixinPayReceiver = null;
        }
        super.clear();
    }

    private BroadcastReceiver mWeixinPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // The action string is the same value as WX_PAY_NOTICE, the only action the receiver
            // was registered for.
            if ("wx_pay_notify".equals(intent.getAction())) {
                // A missing extra yields WX_PAY_DEFAULT_CODE, which matches no case below, so no
                // callback is made.
                int errCode = intent.getIntExtra(WX_PAY_RESULT, WX_PAY_DEFAULT_CODE);
                // Success sets code 1, user cancel sets -2 and a general error sets -1. Any other
                // WeChat code falls through without calling payResponse.
                switch (errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        if (payResponse != null) {
                            if(payType!=null)
                                payType.setCode(1);
                            if (!isH5Callback)
                                payResponse.onSuccess(payType, false);
                            else
                                payResponse.onSuccess(payType, true);
                        }
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        if (payResponse != null) {
                            if(payType!=null)
                                payType.setCode(-2);
                            if (!isH5Callback)
                                payResponse.onFailure(payType, false);
                            else
                                payResponse.onFailure(payType, true);
                        }
                        break;
                    case BaseResp.ErrCode.ERR_COMM:
                        if (payResponse != null) {
                            if(payType!=null)
                                payType.setCode(-1);
                            if (!isH5Callback)
                                payResponse.onFailure(payType, false);
                            else
                                payResponse.onFailure(payType, true);
                        }
                        break;
                }
            }
        }
    };

    public static final int WX_PAY_DEFAULT_CODE = 213;
    public static final String WX_PAY_NOTICE = "wx_pay_notify";
    public static final String WX_PAY_RESULT = "wx_pay_code";

    /**
     * Registers the configured app id on a fresh API object and reports only whether WeChat is
     * installed; pay checks the supported API level separately.
     */
    public static boolean isWXAppInstalledAndSupported() {
        IWXAPI api = WXAPIFactory.createWXAPI(PayInit.getContext(), null);
        api.registerApp(MetaLoader.getInstance().getWx_app_id());
        return api.isWXAppInstalled();
    }

    @Override
    public void pay( PayInfo payInfo, boolean isH5) {
        super.pay( payInfo,isH5);
        // Without PayInit's context no SDK object can be created, so the method stops after the
        // base pay has run.
        if (PayInit.getContext() == null)
            return;
        IWXAPI api = WXAPIFactory.createWXAPI(PayInit.getContext(), null);
        api.registerApp(MetaLoader.getInstance().getWx_app_id());
        // 微信版本需支持支付接口
        if (api.getWXAppSupportAPI() >= 570425345) {
            // The app id on the request is overwritten so that it matches the id just registered.
            payInfo.payReq.appId = MetaLoader.getInstance().getWx_app_id();
            api.sendReq(payInfo.payReq);
        } else {
            WLToastUtil.showInCenter(PayInit.getContext(), PayInit.getContext().getString(R.string.weixin_setup));
            Intent downloadWeixinIntent = new Intent();
            downloadWeixinIntent.setAction("android.intent.action.VIEW");
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is
            // not an Activity, which PayInit.getContext() may be.
            downloadWeixinIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String url = PayInit.getContext().getString(R.string.weixin_url);
            downloadWeixinIntent.setData(Uri.parse(url));
            PayInit.getContext().startActivity(downloadWeixinIntent);
        }


    }
}
