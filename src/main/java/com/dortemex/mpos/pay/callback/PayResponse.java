package com.dortemex.mpos.pay.callback;

import com.dortemex.mpos.pay.PayType;

/**
 * 支付结果回调
 */
public interface PayResponse {

    /**
     * isH5Callback true: H5 发起的支付;
     *              false: 原生发起的支付。
     */
    void onSuccess(PayType payType, boolean isH5Callback);

    /**
     * The flag means the same as in onSuccess. Cancellations and unknown statuses also arrive
     * here.
     */
    void onFailure(PayType payType, boolean isH5Callback);
}
