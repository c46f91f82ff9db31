/*
 * Holds one order-related record: order number and IDs, contact and address parts, dates, status
 * strings, prices, coupon value, reason, images and amount, plus two lists of nested order items.
 * Every field is public and also has a getter and setter, so code may read or write either way and
 * both see the same value. The accessors add no checks. All scalar values, prices and statuses
 * included, are Strings that default to null. Serialization includes both nested lists, whose
 * elements must be serializable for it to succeed.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskBean implements Serializable {

	/**
	 * The fixed version 1L is what Java serialization compares when reading a TaskBean back.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Because the fields are public, any caller can change them without going through the setters.
	 * As a result, no rule on these values can be enforced inside this class.
	 */
	public String OrderNo;
	public String Reason;
	public String Images;
	public String RefuseImages;
	public String OrderId;
	public String Contacts;
	public String Province;
	public String City;
	public String Town;
	public String Street;
	public String Address;
	/**
	 * CreatedDate and the CreateDate field below are two separate fields with separate accessors.
	 * Setting one leaves the other unchanged.
	 */
	public String CreatedDate;
	public String OrderStatus;
	public String PayoutType;
	public String DelivertyValue;
	public String SalesName;
	public String UID;
	/**
	 * TotalListPrice, TotalFinalPrice, CouponValue and Amount are text. Any arithmetic on them
	 * must parse the strings first, and no number format is enforced here.
	 */
	public String TotalListPrice;
	public String TotalFinalPrice;
	public String UserPhone;
	public String CouponValue;
	public String CreateDate; // 创建时间
	public String Description; // 描述
	public String UserName;
	public String CheckStatus;// 审核状态
	public String PayoutStatus;// 退款状态
	public String ReturnDelivery; // 退款方式
	public String Amount; // 金额

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getImages() {
		return Images;
	}

	public void setImages(String images) {
		Images = images;
	}

	public String getRefuseImages() {
		return RefuseImages;
	}

	public void setRefuseImages(String refuseImages) {
		RefuseImages = refuseImages;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getTown() {
		return Town;
	}

	public void setTown(String town) {
		Town = town;
	}

	public String getStreet() {
		return Street;
	}

	public void setStreet(String street) {
		Street = street;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public String getReturnDelivery() {
		return ReturnDelivery;
	}

	public void setReturnDelivery(String returnDelivery) {
		ReturnDelivery = returnDelivery;
	}

	public String getCheckStatus() {
		return CheckStatus;
	}

	public void setCheckStatus(String checkStatus) {
		CheckStatus = checkStatus;
	}

	public String getPayoutStatus() {
		return PayoutStatus;
	}

	public void setPayoutStatus(String payoutStatus) {
		PayoutStatus = payoutStatus;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}

	public String getReason() {
		return Reason;
	}

	public void setReason(String reason) {
		Reason = reason;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public String getContacts() {
		return Contacts;
	}

	public void setContacts(String contacts) {
		Contacts = contacts;
	}

	public String getUserPhone() {
		return UserPhone;
	}

	public void setUserPhone(String userPhone) {
		UserPhone = userPhone;
	}

	public String getPayoutType() {
		return PayoutType;
	}

	public void setPayoutType(String payoutType) {
		PayoutType = payoutType;
	}

	public String getDelivertyValue() {
		return DelivertyValue;
	}

	public void setDelivertyValue(String delivertyValue) {
		DelivertyValue = delivertyValue;
	}

	public String getSalesName() {
		return SalesName;
	}

	public void setSalesName(String salesName) {
		SalesName = salesName;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getTotalListPrice() {
		return TotalListPrice;
	}

	public void setTotalListPrice(String totalListPrice) {
		TotalListPrice = totalListPrice;
	}

	public String getTotalFinalPrice() {
		return TotalFinalPrice;
	}

	public void setTotalFinalPrice(String totalFinalPrice) {
		TotalFinalPrice = totalFinalPrice;
	}

	public String getCouponValue() {
		return CouponValue;
	}

	public void setCouponValue(String couponValue) {
		CouponValue = couponValue;
	}

	public String getOrderStatus() {
		return OrderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		OrderStatus = orderStatus;
	}

	public ArrayList<GroupOrderItems> getGroupOrderItems() {
		return groupOrderItems;
	}

	public void setGroupOrderItems(ArrayList<GroupOrderItems> groupOrderItems) {
		this.groupOrderItems = groupOrderItems;
	}

	/**
	 * Starts as an empty list. The getter returns this same list, so callers can add entries
	 * directly, while the setter replaces the reference and may store null.
	 */
	public ArrayList<GroupOrderItems> groupOrderItems = new ArrayList<GroupOrderItems>();

	public ArrayList<ShopOrderItemsBean> getListitems() {
		return listitems;
	}

	public void setListitems(ArrayList<ShopOrderItemsBean> listitems) {
		this.listitems = listitems;
	}

	/**
	 * Holds ShopOrderItemsBean entries separately from groupOrderItems. The two lists are never
	 * merged or compared here, and each defaults to empty.
	 */
	public ArrayList<ShopOrderItemsBean> listitems = new ArrayList<ShopOrderItemsBean>();

}
