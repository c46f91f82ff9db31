/*
 * Result of a POS trade: a success flag and failure text, return code, merchant id and name,
 * payPan, terminal serial, trade date and time, transaction state, query outcome text and the
 * library TradeResult. Fields are plain values set one by one, with no checks tying them together.
 */
package com.dortemex.mpos.model;

import com.norvedex.core.model.TradeResult;

public class PosResultTL {

    // 成功失败标示，0为失败，1为成功
    int isSuccess;
    // 失败的消息描述
    String failedDescription;

    // 支付成功的时候有返回值，通过该字段知道是什么返回码，如 0000
    String returnCode;

    String merchant_id;
    String merchant_name;
    String payPan;
    // POS的唯一标识, POS终端编号。
    String posSN;
    String tradedate;

    /**
     * Kept alongside the flat fields and set separately, so its contents can differ from them.
     */
    TradeResult tradeResult;

    /*
     * 交易结果：此字段有无根据 trans_onState的values字段来判断
     */
    String transState;
    String tradeTime;

    // 判断交易查询是否成功，否则的话显示resultDescription的内容
    String resultDescription;

    public void setFailedDescription(String failedDescription) {
        this.failedDescription = failedDescription;
    }

    public String getFailedDescription() {
        return failedDescription;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setPayPan(String payPan) {
        this.payPan = payPan;
    }

    public String getPayPan() {
        return payPan;
    }

    public void setPosSN(String posSN) {
        this.posSN = posSN;
    }

    public String getPosSN() {
        return posSN;
    }

    /**
     * Date and time are separate strings with no format applied here, and nothing joins them.
     */
    public void setTradedate(String tradedate) {
        this.tradedate = tradedate;
    }

    public String getTradedate() {
        return tradedate;
    }

    public void setTradeResult(TradeResult tradeResult) {
        this.tradeResult = tradeResult;
    }

    public TradeResult getTradeResult() {
        return tradeResult;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getTransState() {
        return transState;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public String getResultDescription() {
        return resultDescription;
    }

    /**
     * 1 marks success and 0 marks failure per the field note; other ints are stored unchecked, and
     * a fresh instance reads 0, meaning failure.
     */
    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setTransState(String transState) {
        this.transState = transState;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    /**
     * Separate from failedDescription: per the field notes, this one explains a failed query and
     * the other a failed trade.
     */
    public void setResultDescription(String resultDescription) {
        this.resultDescription = resultDescription;
    }

}
