package com.lanrevik.renvara.model.im;

/**
 * The order a customer-service chat is about.
 */
public class OrderInfoForIMH5 extends BaseModelForIMH5 {
    private String orderNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
