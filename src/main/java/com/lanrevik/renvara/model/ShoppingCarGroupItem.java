/*
 * Holds one group of a shopping cart. It carries the group's UID, sales name, phone and SalesID,
 * the list of child cart items, coupons, and several flags, limits and message strings. Every
 * member is a plain getter or setter, so nothing is computed or checked. The getters return the
 * stored collections themselves, and changes made through them show up in this object. Because the
 * class is Serializable, Java serialization also writes the items, coupons, AddOnTips and FenQiTip
 * objects, so each non-null one must itself be serializable.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCarGroupItem implements Serializable{

	String UID;
	String SalesName;
	String SalesPhone;
	/**
	 * Starts as an empty list, so getItems is non-null for an object built with the no-argument
	 * constructor. The four-argument constructor and setItems replace it with the caller's list
	 * reference, which may be null.
	 */
	List<ShoppingCarChildItem> items=new ArrayList<ShoppingCarChildItem>();
	int Available;
	private boolean InvalidationProductFlag;
	int carLimitMin;
	String SalesID;

	public ShoppingCarGroupItem() {
		super();
	}
	
	/**
	 * Sets only the UID, sales name, sales phone and item list. Every other field keeps its
	 * default, such as type 0, an empty coupon list, false flags and a carLimitMin of 0.
	 */
	public ShoppingCarGroupItem(String uID, String salesName,
			String salesPhone, List<ShoppingCarChildItem> items) {
		super();
		UID = uID;
		SalesName = salesName;
		SalesPhone = salesPhone;
		this.items = items;
	}
	public boolean isInvalidationproductFlag() {
		return InvalidationProductFlag;
	}

	public void setInvalidationproductFlag(boolean invalidationproductFlag) {
		InvalidationProductFlag = invalidationproductFlag;
	}

	private int IsSelf;

	public int getIsSelf() {
		return IsSelf;
	}

	public void setIsSelf(int isSelf) {
		IsSelf = isSelf;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	int type=0;
	public ArrayList<CouponInfo> getCoupons() {
		return coupons;
	}

	public void setCoupons(ArrayList<CouponInfo> coupons) {
		this.coupons = coupons;
	}

	/**
	 * Also starts empty, so getCoupons is non-null until setCoupons stores another reference.
	 * Entries added through the returned list go straight into this object.
	 */
	ArrayList<CouponInfo> coupons=new ArrayList<CouponInfo>();

	public int getAvailable() {
		return Available;
	}

	public void setAvailable(int available) {
		Available = available;
	}

	public String getSalesID() {
		return SalesID;
	}

	public void setSalesID(String salesID) {
		SalesID = salesID;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getSalesName() {
		return SalesName;
	}

	public void setSalesName(String salesName) {
		SalesName = salesName;
	}

	public String getSalesPhone() {
		return SalesPhone;
	}

	public void setSalesPhone(String salesPhone) {
		SalesPhone = salesPhone;
	}

	public List<ShoppingCarChildItem> getItems() {
		return items;
	}

	public void setItems(List<ShoppingCarChildItem> items) {
		this.items = items;
	}
	
	
	AddOnTips addOnTips;

	public AddOnTips getAddOnTips() {
		return addOnTips;
	}

	public void setAddOnTips(AddOnTips addOnTips) {
		this.addOnTips = addOnTips;
	}
	
	/**
	 * 是否停止交易
	 */
	boolean IsPause;
	String StartTime;
	String EndTime;
	String MessageTitle;
	String MessageContent;
	public boolean isPause() {
		return IsPause;
	}

	public void setPause(boolean pause) {
		IsPause = pause;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getMessageTitle() {
		return MessageTitle;
	}

	public void setMessageTitle(String messageTitle) {
		MessageTitle = messageTitle;
	}

	public String getMessageContent() {
		return MessageContent;
	}

	public void setMessageContent(String messageContent) {
		MessageContent = messageContent;
	}
	
	FenQiTip fenQiTip;

	public FenQiTip getFenQiTip() {
		return fenQiTip;
	}

	public void setFenQiTip(FenQiTip fenQiTip) {
		this.fenQiTip = fenQiTip;
	}

	public int getCarLimitMin() {
		return carLimitMin;
	}

	public void setCarLimitMin(int carLimitMin) {
		this.carLimitMin = carLimitMin;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	/**
	 * Kept as free text, so no set of allowed values is enforced here.
	 */
	private String bizType;

}
