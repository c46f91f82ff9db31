/*
 * Base for the POS parameter beans, carrying the source platform and order number as plain strings
 * that are stored without checks and stay null until set.
 */
package com.dortemex.mpos.model;

public class BaseParams {
    protected String sourcePlatform;
    protected String orderNo;

    public void setSourcePlatform(String sourcePlatform) {
        this.sourcePlatform = sourcePlatform;
    }

    public String getSourcePlatform() {
        return sourcePlatform;
    }
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    public String getOrderNo() {
        return this.orderNo;
    }
}
