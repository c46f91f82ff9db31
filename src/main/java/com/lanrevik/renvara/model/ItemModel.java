/*
 * Serializable holder for one promotional item: product identity and name, list and market prices,
 * image, unit, group and shown amounts, a gift flag, colour and size, a multi-specification flag
 * and available inventory. Prices and amounts are Strings while AvailableInventory is an int, so
 * arithmetic on prices needs parsing first.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class ItemModel implements Serializable {

	/**
	 * A fixed version id keeps older serialized streams readable after fields are added; new
	 * fields then come back as null, 0 or false.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The ten fields from here to IsGift are public and can be assigned directly, bypassing their
	 * setters; the rest are private and reachable only through their accessors.
	 */
	public String PromotionId;
	/**
	 * Lower-case productId, unlike its neighbours, yet its accessors are still getProductId and
	 * setProductId.
	 */
	public String productId;
	public String ProductName;
	public String ListPrice;
	public String MarketPrice;
	public String Images;
	public String ProductUnit;
	public String GroupAmount;
	public String ShowAmount;
	public int IsGift;
	private String UserProductId;
	private String GroupId;
	private String ProductColor;
	private String ProductSize;
	/**
	 * A boolean, so its getter follows the bean is-prefix convention as isHaveMultiSpecification
	 * rather than getHaveMultiSpecification.
	 */
	private boolean HaveMultiSpecification;
	private int AvailableInventory;
	private String UID;

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public int getAvailableInventory() {
		return AvailableInventory;
	}

	public void setAvailableInventory(int availableInventory) {
		AvailableInventory = availableInventory;
	}

	public boolean isHaveMultiSpecification() {
		return HaveMultiSpecification;
	}

	public void setHaveMultiSpecification(boolean haveMultiSpecification) {
		HaveMultiSpecification = haveMultiSpecification;
	}

	public String getProductSize() {
		return ProductSize;
	}

	public void setProductSize(String productSize) {
		ProductSize = productSize;
	}

	public String getProductColor() {
		return ProductColor;
	}

	public void setProductColor(String productColor) {
		ProductColor = productColor;
	}

	public String getGroupId() {
		return GroupId;
	}

	public void setGroupId(String groupId) {
		GroupId = groupId;
	}

	public String getUserProductId() {
		return UserProductId;
	}

	public void setUserProductId(String userProductId) {
		UserProductId = userProductId;
	}

	public String getMarketPrice() {
		return MarketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		MarketPrice = marketPrice;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPromotionId() {
		return PromotionId;
	}

	public void setPromotionId(String promotionId) {
		PromotionId = promotionId;
	}

	public String getGroupAmount() {
		return GroupAmount;
	}

	public void setGroupAmount(String groupAmount) {
		GroupAmount = groupAmount;
	}

	public String getImages() {
		return Images;
	}

	public void setImages(String images) {
		Images = images;
	}

	public String getProductUnit() {
		return ProductUnit;
	}

	public void setProductUnit(String productUnit) {
		ProductUnit = productUnit;
	}

	public String getListPrice() {
		return ListPrice;
	}

	public void setListPrice(String listPrice) {
		ListPrice = listPrice;
	}

	public int getIsGift() {
		return IsGift;
	}

	public void setIsGift(int isGift) {
		IsGift = isGift;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getShowAmount() {
		return ShowAmount;
	}

	public void setShowAmount(String showAmount) {
		ShowAmount = showAmount;
	}

}
