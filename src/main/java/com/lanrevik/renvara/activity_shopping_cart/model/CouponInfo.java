/*
 * Carries one coupon's data as plain getters and setters. CouponAdapter uses the uid to match
 * chosen coupons and to report draw taps, and shows the text fields exactly as stored.
 */
package com.lanrevik.renvara.activity_shopping_cart.model;

public class CouponInfo {
    /**
     * Compared against CouponAdapter's chosenIdList and passed to its onReceive listener.
     */
    private String uid;
    /**
     * Already-formatted text that CouponAdapter displays without changing it.
     */
    private String couponValueString;
    private String conditionString;
    private String conditionTypeString;
    private String couponName;
    private String couponTypeString;
    /**
     * The accessors are isSupportQ() and setSupportQ(boolean), without the field's "is" in the
     * setter name.
     */
    private boolean isSupportQ;
    /**
     * CouponAdapter calls replaceAll on both dates when binding, so both must be non-null for a
     * coupon that gets shown.
     */
    private String  receiveEndDate;
    private String receiveStartDate;
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCouponValueString() {
        return couponValueString;
    }

    public void setCouponValueString(String couponValueString) {
        this.couponValueString = couponValueString;
    }

    public String getConditionString() {
        return conditionString;
    }

    public void setConditionString(String conditionString) {
        this.conditionString = conditionString;
    }

    public String getConditionTypeString() {
        return conditionTypeString;
    }

    public void setConditionTypeString(String conditionTypeString) {
        this.conditionTypeString = conditionTypeString;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getCouponTypeString() {
        return couponTypeString;
    }

    public void setCouponTypeString(String couponTypeString) {
        this.couponTypeString = couponTypeString;
    }

    public boolean isSupportQ() {
        return isSupportQ;
    }

    public void setSupportQ(boolean supportQ) {
        isSupportQ = supportQ;
    }

    public String getReceiveEndDate() {
        return receiveEndDate;
    }

    public void setReceiveEndDate(String receiveEndDate) {
        this.receiveEndDate = receiveEndDate;
    }

    public String getReceiveStartDate() {
        return receiveStartDate;
    }

    public void setReceiveStartDate(String receiveStartDate) {
        this.receiveStartDate = receiveStartDate;
    }
}
