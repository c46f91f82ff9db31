/*
 * Activity that receives WeChat's payment result and passes it on to WxPay. onCreate and
 * onNewIntent hand the incoming intent to the WeChat SDK, which dispatches it to onResp. onResp
 * broadcasts the error code locally and finishes.
 */
package com.dortemex.mpos.pay.wx;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortemex.mpos.R;
import com.dortemex.mpos.pay.callback.PayResponse;
import com.dortemex.mpos.utils.MetaLoader;

public class WxPayHelper extends FragmentActivity implements IWXAPIEventHandler {
    /**
     * 交易对象访问通道。
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_layout_weixin_pay_result);
        api = WXAPIFactory.createWXAPI(this, MetaLoader.getInstance().getWx_app_id());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest intent when this activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    private PayResponse payResponse;

    /**
     * 通过本地广播把微信返回的错误码转给 WxPay，然后关闭页面。
     *
     * @param baseResp
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Only a WxPay instance whose receiver is still registered, meaning one not yet cleared,
        // receives this broadcast.
        Intent intent = new Intent(WxPay.WX_PAY_NOTICE);
        intent.putExtra(WxPay.WX_PAY_RESULT, baseResp.errCode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
