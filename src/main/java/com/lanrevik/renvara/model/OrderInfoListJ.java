/*
 * Serializable pair of an order number and an order UId, both plain strings with direct accessors
 * that stay null until set.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class OrderInfoListJ implements Serializable {
    private String orderNo;
    private String orderUId;

    public String getOrderUId() {
        return orderUId;
    }

    public void setOrderUId(String orderUId) {
        this.orderUId = orderUId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
