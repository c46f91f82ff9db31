/*
 * Serializable coupon summary with public fields and matching getters and setters, so reading a
 * field directly or through its accessor gives the same value.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * changing members makes older serialized instances unreadable.
 */
public class Coupons implements Serializable{
	
	public int IsEnabled;
	public int getIsEnabled() {
		return IsEnabled;
	}

	public void setIsEnabled(int isEnabled) {
		IsEnabled = isEnabled;
	}

	public int getIsRemove() {
		return IsRemove;
	}

	public void setIsRemove(int isRemove) {
		IsRemove = isRemove;
	}

	/**
	 * CouponValue is a double here, not a string, so no parsing is needed to compare amounts.
	 */
	public double getCouponValue() {
		return CouponValue;
	}

	public void setCouponValue(double couponValue) {
		CouponValue = couponValue;
	}

	public int IsRemove;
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

	public String getStartDateTime() {
		return StartDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		StartDateTime = startDateTime;
	}

	public String getEndDateTime() {
		return EndDateTime;
	}

	public void setEndDateTime(String endDateTime) {
		EndDateTime = endDateTime;
	}
	public String EndDateTime;
	public String StartDateTime;
	public String CouponName;
	public double CouponValue;
	public String UID;
}
