/*
 * Alipay subclass that only changes the pay type: the one-argument constructor fixes it to
 * ALIPAY_HUABEI, and the other accepts any type.
 */
package com.dortemex.mpos.pay.huabei;

import com.dortemex.mpos.pay.PayType;
import com.dortemex.mpos.pay.alipay.Alipay;
import com.dortemex.mpos.pay.callback.PayResponse;

/**
 * 花呗支付，沿用支付宝的支付流程
 */
public class HuaBeiPay extends Alipay {
    public HuaBeiPay(PayResponse payResponse) {
        super(new PayType("ALIPAY_HUABEI"), payResponse);
    }

    public HuaBeiPay(PayType payType, PayResponse payResponse) {
        super(payType, payResponse);
    }
}
