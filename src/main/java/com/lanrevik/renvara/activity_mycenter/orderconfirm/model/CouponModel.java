package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CouponModel implements Serializable {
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
}
