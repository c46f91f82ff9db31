/*
 * Describes one product entry holding a StarShopID, with product identifiers, name, price, image,
 * display order, flags and the same paging counters that StarShop carries. All members are plain
 * accessors that store and return values unchanged. The only non-null default is ListPrice, which
 * starts as an empty string. Prices and status text are kept as Strings, while IsGroup, IsRemove
 * and PromotionType are ints that default to 0.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class StarShop_item implements Serializable {

	private static final long serialVersionUID = 1L;
	private int fRowNum;
	private int PageIndex;
	private int PageSize;
	private int Total;
	private String IID;
	private String StarShopID;
	private String UserProductID;
	private int DisplayOrder;
	private String ProductID;
	private String ProductName;
	/**
	 * The empty-string default means getListPrice returns "" rather than null until something else
	 * is set. Callers can display or concatenate it without a null check, although
	 * setListPrice(null) still stores null.
	 */
	private String ListPrice="";
	private String Image;
	private int IsGroup;
	private int IsRemove;
	private String StratusStr;
	private int PromotionType;
	private String UserSKU;

	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		Total = total;
	}

	public int getfRowNum() {
		return fRowNum;
	}

	public void setfRowNum(int fRowNum) {
		this.fRowNum = fRowNum;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public String getUserSKU() {
		return UserSKU;
	}

	public void setUserSKU(String userSKU) {
		UserSKU = userSKU;
	}

	public String getIID() {
		return IID;
	}

	public void setIID(String iID) {
		IID = iID;
	}

	public String getStarShopID() {
		return StarShopID;
	}

	public void setStarShopID(String starShopID) {
		StarShopID = starShopID;
	}

	public String getUserProductID() {
		return UserProductID;
	}

	public void setUserProductID(String userProductID) {
		UserProductID = userProductID;
	}

	public int getDisplayOrder() {
		return DisplayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		DisplayOrder = displayOrder;
	}

	public String getProductID() {
		return ProductID;
	}

	public void setProductID(String productID) {
		ProductID = productID;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		ProductName = productName;
	}

	public String getListPrice() {
		return ListPrice;
	}

	public void setListPrice(String listPrice) {
		ListPrice = listPrice;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public int getIsGroup() {
		return IsGroup;
	}

	public void setIsGroup(int isGroup) {
		IsGroup = isGroup;
	}

	public String getStratusStr() {
		return StratusStr;
	}

	public void setStratusStr(String stratusStr) {
		StratusStr = stratusStr;
	}

	public int getPromotionType() {
		return PromotionType;
	}

	public void setPromotionType(int promotionType) {
		PromotionType = promotionType;
	}

	public int getIsRemove() {
		return IsRemove;
	}

	public void setIsRemove(int isRemove) {
		IsRemove = isRemove;
	}

	/**
	 * Returns the constant 1L, the same version StarShop uses. Altering it makes previously
	 * serialized instances fail to deserialize.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
