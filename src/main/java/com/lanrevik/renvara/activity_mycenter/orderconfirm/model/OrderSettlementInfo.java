/*
 * Holds two amount strings, totalFinalPrice and totalDiscountAmount. Both read null until set, so
 * parse them with a null check before doing arithmetic.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

public class OrderSettlementInfo {
    private String totalFinalPrice;
    private String totalDiscountAmount;

    public String getTotalFinalPrice() {
        return totalFinalPrice;
    }

    public void setTotalFinalPrice(String totalFinalPrice) {
        this.totalFinalPrice = totalFinalPrice;
    }

    public String getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public void setTotalDiscountAmount(String totalDiscountAmount) {
        this.totalDiscountAmount = totalDiscountAmount;
    }
}
