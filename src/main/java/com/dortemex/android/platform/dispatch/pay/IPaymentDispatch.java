package com.dortemex.android.platform.dispatch.pay;

import android.app.Activity;
import android.os.Bundle;

/**
 * The single payment entry point. The page data travels in the Bundle, while checkOrder and url
 * choose which payment flow applies.
 */
public interface IPaymentDispatch {

    /**
     * 支付下单
     * @param activity                  相关页面上下文
     * @param checkOrder                判断是取车
     * @param fastJsonObj               传递的数据
     * @param url                       是否是dt询价单支付
     */
    void goPay(Activity activity, boolean checkOrder, Bundle fastJsonObj, String url);
}
