/*
 * Carries the outcome of one Shangying trade step as a plain serializable value: the reader's code
 * and text in arg0 and arg1, the transaction data object, and the amount, order number, result
 * code, pay type, elapsed time, success flag and field48Data. It has no logic beyond getters,
 * setters and toString.
 */
package com.dortemex.mpos.charge.pos.mpos.shangying;

import com.landicorp.android.basetran.shangying.LandiTransData;

import java.io.Serializable;

/**
 * 商赢交易结果封装类: the device's code and text (arg0/arg1) and data of one trade step, with the
 * order it belongs to and how long it took.
 */
public class SYResultData implements Serializable {

    /**
     * A fixed id keeps the serialized form matching across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    String arg0;

    String arg1;

    LandiTransData data;

    String amount;

    /**
     * orderNo is public as well as behind its getter and setter, so callers may write it directly.
     */
    public String orderNo;

    String code;

    String payType;

    long totalTime;

    /**
     * Stays false until setpSuccess is called.
     */
    boolean pSuccess;

    String field48Data;

    public String getArg0() {
        return arg0;
    }

    public void setArg0(String arg0) {
        this.arg0 = arg0;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public LandiTransData getData() {
        return data;
    }

    public void setData(LandiTransData data) {
        this.data = data;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public boolean ispSuccess() {
        return pSuccess;
    }

    public void setpSuccess(boolean pSuccess) {
        this.pSuccess = pSuccess;
    }

    public String getField48Data() {
        return field48Data;
    }

    public void setField48Data(String field48Data) {
        this.field48Data = field48Data;
    }

    @Override
    public String toString() {
        // Leaves out data, pSuccess and field48Data, so log lines show codes, amounts, ids and
        // timing only.
        return "SYResultData{code=" + code + ", payType=" + payType + ", orderNo=" + orderNo + ", amount=" + amount
                + ", arg0=" + arg0 + ", arg1=" + arg1 + ", totalTime=" + totalTime + "}";
    }
}
