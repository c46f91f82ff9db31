/*
 * Mutable serializable record of one delivery entry: a numeric IID, string UID and OrderId, three
 * int codes for type, way and status, string timestamps and courier fields, and an int IsRemove.
 * Every member is a plain getter/setter pair with no validation or conversion, so the object holds
 * whatever the caller last set.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * 配送信息实体
 */
public class DeliveryInfoBean implements Serializable {

	/**
	 * Kept at 1 so serialized instances stay compatible. Java serialization compares this value
	 * when reading an object back, so change it only when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	private int IID;
	private String UID;
	private String OrderId;
	/**
	 * The int codes here and IsRemove default to 0 when never set, so an unset value cannot be
	 * told apart from an explicit 0.
	 */
	private int DeliveryType;
	private int DeliveryWay;
	private int DeliveryStatus;
	/**
	 * Times and dates are kept as raw strings; no format is parsed or checked in this class.
	 */
	private String DeliveryTime;
	private String DeliveryCode;
	private String DeliveryComp;
	private String CreatedDate;
	private String UpdatedDate;
	private int IsRemove;
	private String DeliveryCompCode;

	public void setIID(int IID) {
		this.IID = IID;
	}

	public int getIID() {
		return IID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getUID() {
		return UID;
	}

	public void setOrderId(String OrderId) {
		this.OrderId = OrderId;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setDeliveryType(int DeliveryType) {
		this.DeliveryType = DeliveryType;
	}

	public int getDeliveryType() {
		return DeliveryType;
	}

	public void setDeliveryWay(int DeliveryWay) {
		this.DeliveryWay = DeliveryWay;
	}

	public int getDeliveryWay() {
		return DeliveryWay;
	}

	public void setDeliveryStatus(int DeliveryStatus) {
		this.DeliveryStatus = DeliveryStatus;
	}

	public int getDeliveryStatus() {
		return DeliveryStatus;
	}

	public void setDeliveryTime(String DeliveryTime) {
		this.DeliveryTime = DeliveryTime;
	}

	public String getDeliveryTime() {
		return DeliveryTime;
	}

	public void setDeliveryCode(String DeliveryCode) {
		this.DeliveryCode = DeliveryCode;
	}

	public String getDeliveryCode() {
		return DeliveryCode;
	}

	public void setDeliveryComp(String DeliveryComp) {
		this.DeliveryComp = DeliveryComp;
	}

	public String getDeliveryComp() {
		return DeliveryComp;
	}

	public void setCreatedDate(String CreatedDate) {
		this.CreatedDate = CreatedDate;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setUpdatedDate(String UpdatedDate) {
		this.UpdatedDate = UpdatedDate;
	}

	public String getUpdatedDate() {
		return UpdatedDate;
	}

	public void setIsRemove(int IsRemove) {
		this.IsRemove = IsRemove;
	}

	public int getIsRemove() {
		return IsRemove;
	}

	public void setDeliveryCompCode(String DeliveryCompCode) {
		this.DeliveryCompCode = DeliveryCompCode;
	}

	public String getDeliveryCompCode() {
		return DeliveryCompCode;
	}

}
