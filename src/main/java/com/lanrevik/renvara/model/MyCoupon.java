/*
 * Holds one coupon's id, type, name, values, validity dates and condition text, all as unparsed
 * Strings that the accessors store and return unchanged.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class MyCoupon implements Serializable {
    /**
     * Pinning the version id to 1L keeps previously serialized coupons readable after compatible
     * field changes, which a runtime-derived id would not.
     */
    private static final long serialVersionUID = 1L;
    private String CouponId;
    private String CouponType;
    private String CouponName;
    /**
     * CouponValue and SourceCouponValue are separate fields with no link between them; setting one
     * leaves the other untouched.
     */
    private String CouponValue;
    private String SourceCouponValue;
    /**
     * startDate and endDate are kept as text, so ordering or expiry checks need parsing by the
     * caller. Nothing here checks that the start precedes the end.
     */
    private String startDate;
    private String endDate;
    private String ConditionString;

    public String getConditionString() {
        return ConditionString;
    }

    public void setConditionString(String conditionString) {
        ConditionString = conditionString;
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

    public String getSourceCouponValue() {
        return SourceCouponValue;
    }

    public void setSourceCouponValue(String sourceCouponValue) {
        SourceCouponValue = sourceCouponValue;
    }

    public void setCouponId(String CouponId) {
        this.CouponId = CouponId;
    }

    public String getCouponId() {
        return this.CouponId;
    }

    public void setCouponType(String CouponType) {
        this.CouponType = CouponType;
    }

    public String getCouponType() {
        return this.CouponType;
    }

    public void setCouponName(String CouponName) {
        this.CouponName = CouponName;
    }

    public String getCouponName() {
        return this.CouponName;
    }

    public void setCouponValue(String CouponValue) {
        this.CouponValue = CouponValue;
    }

    public String getCouponValue() {
        return this.CouponValue;
    }

}
