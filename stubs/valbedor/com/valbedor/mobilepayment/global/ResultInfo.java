// Stand-in for the Valbedor mobile-payment SDK's ResultInfo (vendor, not served): a payment's answer.
package com.valbedor.mobilepayment.global;

import java.io.Serializable;

public class ResultInfo implements Serializable {
    private final String respCode;
    private final String respMsg;
    private final String orderInfo;

    public ResultInfo(String respCode, String respMsg, String orderInfo) {
        this.respCode = respCode;
        this.respMsg = respMsg;
        this.orderInfo = orderInfo;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
