/*
 * Holds one order line as mostly String values, counts and prices included. It also keeps an
 * ItemModel list, a gift flag, a promotion type, and an int count that is separate from the String
 * ProductCount. Every method only reads or writes one field, with no parsing or validation. Many
 * fields are public or package-access, so code can set them directly without the setters.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopOrderItemsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String UID;
	public String UserProductId;
	public String ProductId;
	/**
	 * ProductCount is kept as text while count below is an int, and nothing links the two, so a
	 * caller that changes one must update the other itself.
	 */
	public String ProductCount;
	public String ProductName;
	/**
	 * Prices are Strings that are never parsed here; callers must convert them before any
	 * arithmetic, and a null or empty value reaches them unchanged.
	 */
	public String ListPrice;
	private String NonDeliverySharePrice;
	public String FinalPrice;
	public String Images;
	public String ProductImg;
	public String activityName;
	public boolean gift;
	private int promotionProductType;
	private String promotionPrice;
	private String vehicleId;
	private String vehicleName;
	/**
	 * The list starts empty, so getItemmodels returns a non-null list until setItemmodels is
	 * passed null. It has package access, so classes in this package can replace it without the
	 * setter.
	 */
	ArrayList<ItemModel> itemmodels = new ArrayList<ItemModel>();
	public int count;
	private boolean rebatesTag;

	private String OriginalFinalPrice;
	private String activityNo;
	private String activityName2;

	public String getOriginalFinalPrice() {
		return OriginalFinalPrice;
	}

	public void setOriginalFinalPrice(String originalFinalPrice) {
		OriginalFinalPrice = originalFinalPrice;
	}

	public boolean isRebatesTag() {
		return rebatesTag;
	}

	public void setRebatesTag(boolean rebatesTag) {
		this.rebatesTag = rebatesTag;
	}

	public String getActivityNo() {
		return activityNo;
	}

	public void setActivityNo(String activityNo) {
		this.activityNo = activityNo;
	}

	public String getActivityName2() {
		return activityName2;
	}

	public void setActivityName2(String activityName2) {
		this.activityName2 = activityName2;
	}

	public String getNonDeliverySharePrice() {
		return NonDeliverySharePrice;
	}

	public void setNonDeliverySharePrice(String nonDeliverySharePrice) {
		NonDeliverySharePrice = nonDeliverySharePrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Returns the live list, so callers that add ItemModels change this bean directly.
	 */
	public ArrayList<ItemModel> getItemmodels() {
		return itemmodels;
	}

	public void setItemmodels(ArrayList<ItemModel> itemmodels) {
		this.itemmodels = itemmodels;
	}

	public String getImages() {
		return Images;
	}

	public String getProductImg() {
		return ProductImg;
	}

	public void setProductImg(String productImg) {
		ProductImg = productImg;
	}

	public void setImages(String images) {
		Images = images;
	}

	public String getListPrice() {
		return ListPrice;
	}

	public void setListPrice(String listPrice) {
		ListPrice = listPrice;
	}

	public String getUserProductId() {
		return UserProductId;
	}

	public void setUserProductId(String userProductId) {
		UserProductId = userProductId;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setProductId(String productId) {
		ProductId = productId;
	}

	public String getProductCount() {
		return ProductCount;
	}

	public void setProductCount(String productCount) {
		ProductCount = productCount;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getFinalPrice() {
		return FinalPrice;
	}

	public void setFinalPrice(String finalPrice) {
		FinalPrice = finalPrice;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public boolean isGift() {
		return gift;
	}

	public void setGift(boolean gift) {
		this.gift = gift;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public int getPromotionProductType() {
		return promotionProductType;
	}

	public void setPromotionProductType(int promotionProductType) {
		this.promotionProductType = promotionProductType;
	}

	public String getPromotionPrice() {
		return promotionPrice;
	}

	public void setPromotionPrice(String promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getVehicleName() {
		return vehicleName;
	}

	public void setVehicleName(String vehicleName) {
		this.vehicleName = vehicleName;
	}

	/**
	 * Static, so it can be called without an instance, and it always returns 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
