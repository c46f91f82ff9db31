/*
 * Holds one coupon row as five String fields whose getters and setters pass values through
 * unchanged. The fields are also public, so code can bypass the accessors. The fixed
 * serialVersionUID of 1L keeps serialized instances readable across compatible field changes.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class ShopOrderCouponsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String CouponType;
	public String UID;
	public String CouponName;
	public String CouponValue;
	public String isCheck;

	public String getCouponType() {
		return CouponType;
	}

	public void setCouponType(String couponType) {
		CouponType = couponType;
	}

	public String getCouponValue() {
		return CouponValue;
	}

	public void setCouponValue(String couponValue) {
		CouponValue = couponValue;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getCouponName() {
		return CouponName;
	}

	public void setCouponName(String couponName) {
		CouponName = couponName;
	}
}
