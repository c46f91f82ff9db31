/*
 * Serializable order summary holding identifying and amount strings, a count, and three lists:
 * group order items, coupons and line items. Every field is public and also has a getter and
 * setter, so other code may write fields directly and bypass the setters. No method derives one
 * value from another, so keeping the totals consistent with each other and with the lists is up to
 * the caller.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopOrderBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String UID;
	public String UserName;
	public String SalesId;
	public String SalesName;
	/**
	 * Amounts are stored as text, so any arithmetic needs parsing by the caller. Each stays null
	 * until set.
	 */
	public String TotalListPrice;
	public String TotalFinalPrice;
	public String PreferentialPrice;
	public String IsVAT;
	public String DelivertyValue;
	public String TotalPrice;

	/**
	 * count defaults to 0, and nothing here ties it to the size of listitems or groupOrderItems.
	 */
	public int count;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getIsVAT() {
		return IsVAT;
	}
	public void setIsVAT(String isVAT) {
		IsVAT = isVAT;
	}
	public String getTotalPrice() {
		return TotalPrice;
	}
	public void setTotalPrice(String totalPrice) {
		TotalPrice = totalPrice;
	}
	public ArrayList<GroupOrderItems> getGroupOrderItems() {
		return groupOrderItems;
	}
	public void setGroupOrderItems(ArrayList<GroupOrderItems> groupOrderItems) {
		this.groupOrderItems = groupOrderItems;
	}
	/**
	 * This list starts empty, so its getter returns a non-null list until a setter is given null.
	 * The setter keeps the caller's list, so changes to it are seen here, and serializing requires
	 * the element type to be serializable.
	 */
	public ArrayList<GroupOrderItems> groupOrderItems = new ArrayList<GroupOrderItems>();
	public String getTotalFinalPrice() {
		return TotalFinalPrice;
	}
	public void setTotalFinalPrice(String totalFinalPrice) {
		TotalFinalPrice = totalFinalPrice;
	}
	public String getDelivertyValue() {
		return DelivertyValue;
	}
	public void setDelivertyValue(String delivertyValue) {
		DelivertyValue = delivertyValue;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getSalesId() {
		return SalesId;
	}
	public void setSalesId(String salesId) {
		SalesId = salesId;
	}
	public String getSalesName() {
		return SalesName;
	}
	public void setSalesName(String salesName) {
		SalesName = salesName;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getTotalListPrice() {
		return TotalListPrice;
	}
	public void setTotalListPrice(String totalListPrice) {
		TotalListPrice = totalListPrice;
	}

	public String getPreferentialPrice() {
		return PreferentialPrice;
	}

	public void setPreferentialPrice(String preferentialPrice) {
		PreferentialPrice = preferentialPrice;
	}

	/**
	 * listcoupons and listitems follow the same rule as groupOrderItems: each starts empty and is
	 * replaced by reference in its setter.
	 */
	public ArrayList<ShopOrderCouponsBean> listcoupons = new ArrayList<ShopOrderCouponsBean>();

	public ArrayList<ShopOrderItemsBean> listitems = new ArrayList<ShopOrderItemsBean>();

	public ArrayList<ShopOrderCouponsBean> getListcoupons() {
		return listcoupons;
	}

	public void setListcoupons(ArrayList<ShopOrderCouponsBean> listcoupons) {
		this.listcoupons = listcoupons;
	}

	public ArrayList<ShopOrderItemsBean> getListitems() {
		return listitems;
	}

	public void setListitems(ArrayList<ShopOrderItemsBean> listitems) {
		this.listitems = listitems;
	}

}
