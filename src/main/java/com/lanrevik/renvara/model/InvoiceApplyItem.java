package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class InvoiceApplyItem implements Serializable {
    private int pos_null_type;
    private String orderNo;
    private String applyPrice;

    public int getPos_null_type() {
        return pos_null_type;
    }

    public void setPos_null_type(int pos_null_type) {
        this.pos_null_type = pos_null_type;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getApplyPrice() {
        return applyPrice;
    }

    public void setApplyPrice(String applyPrice) {
        this.applyPrice = applyPrice;
    }
}
