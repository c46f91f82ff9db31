/*
 * Wraps one payment payload: an order string, an OrderInfo or a WeChat PayReq. Each constructor
 * sets only its own field, leaving the other two null.
 */
package com.dortemex.mpos.model;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class PayInfo {

    public String orderInfo;  //支付信息
    public OrderInfo orderInfo2;  //支付信息
    public PayReq payReq;   //微信支付信息

    public PayInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public PayInfo(OrderInfo orderInfo) {
        this.orderInfo2 = orderInfo;
    }
    public PayInfo(PayReq orderInfo) {
        this.payReq = orderInfo;
    }

}
