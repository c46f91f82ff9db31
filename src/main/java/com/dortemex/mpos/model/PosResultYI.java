/*
 * Result of a POS order: reference number, terminal id, amount, pay status, trans_date, card_id,
 * merchant id and order state, all strings. Terminal id, trans_date, card_id and merchant id have
 * setters but no getters, so outside this package they cannot be read back through accessors.
 */
package com.dortemex.mpos.model;

public class PosResultYI {
    //APP订单号/自定义订单号
    String refNo;
    //APP终端号
    String termId;
    //金额，不包含小数点
    String amount;
    //支付状态
    String payStatus;
    //banNo+序列号
    String trans_date;
    //支付类型
    String card_id;
    //APP商户号
    String merchantId;
    // 订单状态
    String orderState;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setCard_id(String card_id) {

        this.card_id = card_id;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTrans_date(String trans_date) {
        this.trans_date = trans_date;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;

    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * orderState and payStatus are separate strings; nothing here derives one from the other.
     */
    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getOrderState() {
        return orderState;
    }
}
