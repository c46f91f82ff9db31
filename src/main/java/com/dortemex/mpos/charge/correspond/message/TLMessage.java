/*
 * Mutable holder for one TL terminal transaction, filled through setters. TongLianCallBack reads
 * only its order number, amount and trade result. The remaining fields are independent get/set
 * pairs with no logic or validation.
 */
package com.dortemex.mpos.charge.correspond.message;

import com.norvedex.core.model.TradeResult;

/**
 * Describe:同联消息类
 */
public class TLMessage {

    TradeResult tradeResult;
    String orderId;
    String orderNo;
    /**
     * Boxed, so it may be null, and getAmount returns it unchanged.
     */
    Double amount;
    /**
     * A primitive, so it reads 0 until set.
     */
    long totalTime;
    String payWay;

    String result;
    String payer;
    /**
     * Defaults to false until setVoidSuccess is called.
     */
    boolean voidSuccess;

    int type;//自动打印or 手动打印

    String stateCode;

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isVoidSuccess() {
        return voidSuccess;
    }

    public void setVoidSuccess(boolean voidSuccess) {
        this.voidSuccess = voidSuccess;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public void setTradeResult(TradeResult tradeResult) {
        this.tradeResult = tradeResult;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public TradeResult getTradeResult() {
        return tradeResult;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Double getAmount() {
        return amount;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public String getPayWay() {
        return payWay;
    }
}
