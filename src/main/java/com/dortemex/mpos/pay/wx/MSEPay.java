/*
 * Launches the Tencent MSE payment SDK with a styled navigation bar and turns the pay_status it
 * reports into PayResponse calls. The constructors only set payType, payResponse and, in the
 * four-argument form, the bar icon and colour. pay creates the SDK API from the configured WeChat
 * app id and builds the start parameters from payInfo.orderInfo. It then registers a callback that
 * sets payType's code and calls onSuccess or onFailure with the inherited isH5Callback flag.
 */
package com.dortemex.mpos.pay.wx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tencent.msepay.sdk.openapi.IMSEPayAPI;
import com.tencent.msepay.sdk.openapi.MSEPayAPIFactory;
import com.tencent.msepay.sdk.openapi.MSEPayNavigationBar;
import com.tencent.msepay.sdk.openapi.MSEPayStartParam;
import com.dortemex.mpos.R;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.model.PayInfo;
import com.dortemex.mpos.pay.PayImpl;
import com.dortemex.mpos.pay.PayType;
import com.dortemex.mpos.pay.callback.PayResponse;
import com.dortemex.mpos.utils.MetaLoader;
import com.dortemex.mpos.utils.WLStrUtil;
import com.dortemex.mpos.utils.WLToastUtil;

public class MSEPay extends PayImpl {
    /**
     * Reassigned on every pay call; keeping it in a field holds a reference to the SDK object
     * after pay returns.
     */
    IMSEPayAPI msePayAPI;
    public MSEPay(PayResponse payResponse) {
        this.payResponse = payResponse;
        this.payType = new PayType("ALIPAY_APP");
    }

    public MSEPay(PayType payType, PayResponse payResponse) {
        this.payType = payType;
        this.payResponse = payResponse;
    }

    public MSEPay(PayType payType,PayResponse payResponse, int iconId, String color) {
        this.iconId = iconId;
        this.color = color;
        this.payType = payType;
        this.payResponse = payResponse;
    }

    /**
     * Field initializers run before constructor bodies, so the four-argument constructor's values
     * replace these defaults and are not overwritten by them.
     */
    int iconId = R.drawable.back_btn;
    String color = "#ffffff";

    @Override
    public void pay(Activity activity,PayInfo payInfo,  boolean isH5) {
        super.pay( activity,payInfo,isH5);
        msePayAPI = MSEPayAPIFactory.createMSEPayAPI(activity, MetaLoader.getInstance().getWx_app_id());
        // The SDK is started only when color is non-blank. With a blank color, pay returns without
        // starting a payment or calling payResponse.
        if (WLStrUtil.isNotBlank(color)) {
            //native方式
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), iconId);
            MSEPayNavigationBar navBar = new MSEPayNavigationBar(color, bitmap);
            //普通交易传入MSEPayNavigationBar，以设置交易的标题栏外观
            MSEPayStartParam param = new MSEPayStartParam(payInfo.orderInfo, navBar);
            //添加支付请求的回调
            msePayAPI.start(param, ((status, map) -> {
                //根据 pay_status 处理支付结果
                if (!TextUtils.isEmpty(map.toString())) {
                    // SUCCEEDED sets code 1 and reports success. FAILED, UNKNOWN and any other
                    // status all set code -1 and report failure, and UNKNOWN also shows a toast
                    // first.
                    if (TextUtils.equals("SUCCEEDED", map.get("pay_status").toString())) {
                        if (payResponse != null) {
                            if(payType!=null)
                                payType.setCode(1);
                            // Both branches pass the current value of isH5Callback as the second
                            // argument, so the callback's flag always equals it.
                            if (!isH5Callback)
                                payResponse.onSuccess(payType, false);
                            else
                                payResponse.onSuccess(payType, true);
                        }

                    } else if (TextUtils.equals(map.get("pay_status").toString(), "FAILED")) {
                        if (payResponse != null) {
                            if(payType!=null)
                                payType.setCode(-1);
                            if (!isH5Callback)
                                payResponse.onFailure(payType, false);
                            else
                                payResponse.onFailure(payType, true);
                        }
                    } else {
                        if (TextUtils.equals(map.get("pay_status").toString(), "UNKNOWN")) {
                            WLToastUtil.showInBottom(PayInit.getContext(), "支付结果未知");
                        }
                        if (payResponse != null) {
                            if(payType!=null)
                                payType.setCode(-1);
                            if (!isH5Callback)
                                payResponse.onFailure(payType, false);
                            else
                                payResponse.onFailure(payType, true);
                        }
                    }
                }

            }));
        }
    }


}
