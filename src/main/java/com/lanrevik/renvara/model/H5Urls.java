/*
 * Stores H5 page URLs in public fields with getters and setters. Only setPayOutDetail and
 * setPayOutMethod change their input: each drops everything from the first '?' onward before
 * storing it, and every other setter stores the value as given.
 */
package com.lanrevik.renvara.model;

import android.text.TextUtils;

public class H5Urls {

    /**
     * The fields are public, so a value written straight to payOutDetail or payOutMethod skips the
     * query-string trimming in their setters.
     */
    public String payOutList;//支出记录
    public String payOutDetail;
    public String payOutMethod;//收益提现
    public String myPoints;//我的积分
    public String Financiallous;//购车金融
    public String FlashSale;//限时秒杀
    public String qrPay;//场景二维码
    public String productInfo; //产品介绍
    private String inquryPayOutList;


    public String getPayOutList() {
        return payOutList;
    }

    public void setPayOutList(String payOutList) {
        this.payOutList = payOutList;
    }

    public String getPayOutDetail() {
        return payOutDetail;
    }

    public void setPayOutDetail(String payOutDetail) {
        // TextUtils.isEmpty lets null and empty input through unchanged; for example "a/b?x=1&y=2"
        // becomes "a/b", and "a/b?" also becomes "a/b".
        if (!TextUtils.isEmpty(payOutDetail) && payOutDetail.contains("?"))
            this.payOutDetail = payOutDetail.substring(0, payOutDetail.indexOf("?"));
        else {
            this.payOutDetail = payOutDetail;
        }
    }

    public String getPayOutMethod() {
        return payOutMethod;
    }

    public void setPayOutMethod(String payOutMethod) {
        // Trims the same way as setPayOutDetail; a URL with no '?' is stored whole.
        if (!TextUtils.isEmpty(payOutMethod) && payOutMethod.contains("?"))
            this.payOutMethod = payOutMethod.substring(0, payOutMethod.indexOf("?"));
        else {
            this.payOutMethod = payOutMethod;
        }
    }

    public String getMyPoints() {
        return myPoints;
    }

    public void setMyPoints(String myPoints) {
        this.myPoints = myPoints;
    }

    public String getFinanciallous() {
        return Financiallous;
    }

    public void setFinanciallous(String financiallous) {
        Financiallous = financiallous;
    }

    public String getFlashSale() {
        return FlashSale;
    }

    public void setFlashSale(String flashSale) {
        FlashSale = flashSale;
    }

    public String getQrPay() {
        return qrPay;
    }

    public void setQrPay(String qrPay) {
        this.qrPay = qrPay;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getInquryPayOutList() {
        return inquryPayOutList;
    }

    public void setInquryPayOutList(String inquryPayOutList) {
        this.inquryPayOutList = inquryPayOutList;
    }
}
