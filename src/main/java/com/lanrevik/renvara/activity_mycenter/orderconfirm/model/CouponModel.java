/*
 * Holds one coupon as plain fields with getters and setters and no logic, so every value is
 * exactly what was last set, and null until then. Being Serializable, an instance can travel whole
 * in an Intent extra or a Bundle, and all its fields are Strings, which serialize as they are.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CouponModel implements Serializable {
    /**
     * The validity dates are kept as text: nothing here parses or compares them, so a check of
     * whether the coupon is current has to parse them first.
     */
    private String startDate;
    private String endDate;
    /**
     * The two condition texts are stored as given; no rule here ties one to the other.
     */
    private String conditionString;
    private String conditionTypeString;
    /**
     * Both amounts are Strings, not numbers, so a caller that adds or compares them must parse
     * them and decide what to do with null or non-numeric text.
     */
    private String sourceCouponValue;
    private String realCouponValue;
    private String couponPlatform;
    private String couponId;
    private String uid;
    private String couponName;

    public String getCouponPlatform() {
        return couponPlatform;
    }

    public void setCouponPlatform(String couponPlatform) {
        this.couponPlatform = couponPlatform;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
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

    public String getSourceCouponValue() {
        return sourceCouponValue;
    }

    public void setSourceCouponValue(String sourceCouponValue) {
        this.sourceCouponValue = sourceCouponValue;
    }

    public String getRealCouponValue() {
        return realCouponValue;
    }

    public void setRealCouponValue(String realCouponValue) {
        this.realCouponValue = realCouponValue;
    }
}
