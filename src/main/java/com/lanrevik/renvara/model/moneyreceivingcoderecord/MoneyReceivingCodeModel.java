/*
 * Holds one receiving-code bill record with plain accessors. The one exception is totalAmount,
 * whose setter takes a number and stores formatted text, so the getter never returns the raw
 * amount.
 */
package com.lanrevik.renvara.model.moneyreceivingcoderecord;

import com.lanrevik.renvara.utils.UIUtils;

/**
 * describe：收款账单实体类
 */
public class MoneyReceivingCodeModel {
    private String qrCodeUid;            //二维码唯一标识,如果这个字段有值则是付款码
    private int isEffectCode;            //0二维码生效,1二维码失效
    private int payStatus;                //支付状态:0未付款 1已付款 2已关闭
    private String qrCreateDate;        //二维码创建时间
    private String qplOrderNo;            //订单号
    private String totalAmount;            //支付账单金额
    private String qrEffectiveDate;        //生效时间
    /**
     * Kept as a String while payStatus is an int, so the two status codes cannot be compared
     * directly.
     */
    private String accountPayStatus;        //对账单支付状态:2437代表已付款，2436代表未付款

    public void setQrCodeUid(String qrCodeUid) {
        this.qrCodeUid = qrCodeUid;
    }

    public String getQrCodeUid() {
        return qrCodeUid;
    }

    public void setIsEffectCode(int isEffectCode) {
        this.isEffectCode = isEffectCode;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setQrCreateDate(String qrCreateDate) {
        this.qrCreateDate = qrCreateDate;
    }

    /**
     * Takes a double but stores the String that UIUtils.formatCashNumber builds from it;
     * getTotalAmount returns that text. No setter stores a String amount as given.
     */
    public void setTotalAmount(double totalAmount) {
        this.totalAmount = UIUtils.formatCashNumber(totalAmount);
    }

    public void setQrEffectiveDate(String qrEffectiveDate) {
        this.qrEffectiveDate = qrEffectiveDate;
    }

    public void setQplOrderNo(String qplOrderNo) {
        this.qplOrderNo = qplOrderNo;
    }

    public int getIsEffectCode() {
        return isEffectCode;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getQrCreateDate() {
        return qrCreateDate;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getQrEffectiveDate() {
        return qrEffectiveDate;
    }

    public String getQplOrderNo() {
        return qplOrderNo;
    }

    public String getAccountPayStatus() {
        return accountPayStatus;
    }

    public void setAccountPayStatus(String accountPayStatus) {
        this.accountPayStatus = accountPayStatus;
    }
}
