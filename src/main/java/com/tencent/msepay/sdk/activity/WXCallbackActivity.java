/*
 * Receives the intents WeChat sends back after a request and closes once one is handled. Both
 * onCreate and onNewIntent pass the current intent to a WeChat API object. That object is built
 * with MSEPayAPIImpl.appId and calls back onReq or onResp. Each of those only logs and finishes,
 * so no request or response content is read here.
 */
package com.tencent.msepay.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.msepay.sdk.openapi.MSEPayAPIImpl;
import com.tencent.msepay.sdk.util.Logger2;

/**
 * 接收微信回调的 activity
 */

public class WXCallbackActivity extends BaseActivity2 implements IWXAPIEventHandler {
    private static final String TAG = WXCallbackActivity.class.getSimpleName();

    private IWXAPI wxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 锁定竖屏，禁止横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        wxapi = WXAPIFactory.createWXAPI(this, MSEPayAPIImpl.appId, false);
        wxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        // wxapi was set in onCreate, which runs before any onNewIntent on the same instance.
        wxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger2.logInfo(TAG, "WXCallbackActivity" + " onReq");
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger2.logInfo(TAG, "WXCallbackActivity" + " onResp");
        finish();
    }
}
