/*
 * Serializable holder for a promotion item record with the same kind of product, price and amount
 * fields as ItemModel, plus a numeric IID, GroupUnit, created and updated timestamps, enabled and
 * removed flags and a display order. It is not related to ItemModel by inheritance, so moving data
 * between the two means copying field by field. Here every field is private and reachable only
 * through its getter and setter.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class ItemModel_2 implements Serializable {

	private static final long serialVersionUID = 1L;

	private int IID;
	private String UID;
	private String PromotionId;
	private String GroupId;
	private String ProductId;
	private String ProductName;
	private String UserProductId;
	/**
	 * Prices and amounts are Strings, so they must be parsed before any arithmetic, and
	 * Double.parseDouble throws on a null or non-numeric value.
	 */
	private String MarketPrice;
	private String ListPrice;
	private String GroupUnit;
	private String ProductUnit;
	private String ShowAmount;
	private String GroupAmount;
	/**
	 * isGift and images start lower-case unlike the other fields, but their accessors are still
	 * getIsGift/setIsGift and getImages/setImages.
	 */
	private int isGift;
	private String images;
	private String CreatedDate;
	private String UpdatedDate;
	/**
	 * IsEnabled and IsRemove are int flags that read 0 until set; nothing here limits them to 0
	 * and 1.
	 */
	private int IsEnabled;
	private int IsRemove;
	/**
	 * DisplayOrder is a String, so sorting by it compares text: "10" sorts before "2" unless
	 * values are parsed to numbers or padded to equal width.
	 */
	private String DisplayOrder;

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public void setIID(int IID) {
		this.IID = IID;
	}

	public int getIID() {
		return this.IID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getUID() {
		return this.UID;
	}

	public void setPromotionId(String PromotionId) {
		this.PromotionId = PromotionId;
	}

	public String getPromotionId() {
		return this.PromotionId;
	}

	public void setGroupId(String GroupId) {
		this.GroupId = GroupId;
	}

	public String getGroupId() {
		return this.GroupId;
	}

	public void setProductId(String ProductId) {
		this.ProductId = ProductId;
	}

	public String getProductId() {
		return this.ProductId;
	}

	public void setProductName(String ProductName) {
		this.ProductName = ProductName;
	}

	public String getProductName() {
		return this.ProductName;
	}

	public void setUserProductId(String UserProductId) {
		this.UserProductId = UserProductId;
	}

	public String getUserProductId() {
		return this.UserProductId;
	}

	public void setMarketPrice(String MarketPrice) {
		this.MarketPrice = MarketPrice;
	}

	public String getMarketPrice() {
		return this.MarketPrice;
	}

	public void setListPrice(String ListPrice) {
		this.ListPrice = ListPrice;
	}

	public String getListPrice() {
		return this.ListPrice;
	}

	public void setGroupUnit(String GroupUnit) {
		this.GroupUnit = GroupUnit;
	}

	public String getGroupUnit() {
		return this.GroupUnit;
	}

	public void setProductUnit(String ProductUnit) {
		this.ProductUnit = ProductUnit;
	}

	public String getProductUnit() {
		return this.ProductUnit;
	}

	public void setShowAmount(String ShowAmount) {
		this.ShowAmount = ShowAmount;
	}

	public String getShowAmount() {
		return this.ShowAmount;
	}

	public void setGroupAmount(String GroupAmount) {
		this.GroupAmount = GroupAmount;
	}

	public String getGroupAmount() {
		return this.GroupAmount;
	}

	public void setIsGift(int isGift) {
		this.isGift = isGift;
	}

	public int getIsGift() {
		return this.isGift;
	}

	public void setCreatedDate(String CreatedDate) {
		this.CreatedDate = CreatedDate;
	}

	public String getCreatedDate() {
		return this.CreatedDate;
	}

	public void setUpdatedDate(String UpdatedDate) {
		this.UpdatedDate = UpdatedDate;
	}

	public String getUpdatedDate() {
		return this.UpdatedDate;
	}

	public void setIsEnabled(int IsEnabled) {
		this.IsEnabled = IsEnabled;
	}

	public int getIsEnabled() {
		return this.IsEnabled;
	}

	public void setIsRemove(int IsRemove) {
		this.IsRemove = IsRemove;
	}

	public int getIsRemove() {
		return this.IsRemove;
	}

	public void setDisplayOrder(String DisplayOrder) {
		this.DisplayOrder = DisplayOrder;
	}

	public String getDisplayOrder() {
		return this.DisplayOrder;
	}
}
