/*
 * Serializable record holding mobile, shop name and user name as strings, and UserStatus,
 * IsQplPay, Quota and UserPriceLimin as doubles. Accessors store and return values unchanged.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class Distri implements Serializable {
    private static final long serialVersionUID = 1L;
    private String Mobile;
    private String ShopName;
    private String UserName;
    /**
     * UserStatus and IsQplPay are held as doubles, so a value set as 1 reads back as 1.0.
     */
    private double UserStatus;
    private double IsQplPay;
    private double Quota;
    private double UserPriceLimin;

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setShopName(String ShopName) {
        this.ShopName = ShopName;
    }

    public String getShopName() {
        return ShopName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserStatus(double UserStatus) {
        this.UserStatus = UserStatus;
    }

    public double getUserStatus() {
        return UserStatus;
    }

    public void setIsQplPay(double IsQplPay) {
        this.IsQplPay = IsQplPay;
    }

    public double getIsQplPay() {
        return IsQplPay;
    }

    public void setQuota(double Quota) {
        this.Quota = Quota;
    }

    public double getQuota() {
        return Quota;
    }

    /**
     * Takes an int that widens to double on assignment, so setUserPriceLimin(5) makes
     * getUserPriceLimin() return 5.0; a fractional limit cannot be set through this method.
     */
    public void setUserPriceLimin(int UserPriceLimin) {
        this.UserPriceLimin = UserPriceLimin;
    }

    public double getUserPriceLimin() {
        return UserPriceLimin;
    }
}
