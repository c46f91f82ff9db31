/*
 * Holds one item record that links an item id to a star shop entry and a user product, with
 * display order, name, price, images, titles and flags. It is a serializable bean whose accessors
 * only store or return their field, so nothing is validated, defaulted or derived here.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * 
 * @ClassName Resource_StartShop_item
 * 
 */
public class Resource_StartShop_item implements Serializable {
	/**
	 * The fixed serialVersionUID keeps objects written before a compatible field addition
	 * readable; fields missing from an older stream come back as null or 0.
	 */
	private static final long serialVersionUID = 1L;
	private String iid;
	private String starShopID;
	private String userProductID;
	/**
	 * An int, so an item whose order was never set reads 0 and ties with any item explicitly
	 * placed at 0.
	 */
	private int displayOrder;
	private String productId;
	private String productName;
	/**
	 * The price is kept as text, so a caller must parse it before comparing or summing, and
	 * sorting the raw strings puts "100" before "20".
	 */
	private String listPrice;
	private String images;
	private String confirmedPromoteTitle;
	private String confirmedSubtitle;
	private String userSKU;
	/**
	 * Reads 0 until set; nothing here restricts it to 0 or 1.
	 */
	private int isGroup;
	private String promotionType;
	
	public void setUserSKU(String UserSKU) {
		this.userSKU = UserSKU;
	}

	public String getUserSKU() {
		return this.userSKU;
	}
	
	public void setConfirmedPromoteTitle(String ConfirmedPromoteTitle) {
		this.confirmedPromoteTitle = ConfirmedPromoteTitle;
	}

	public String getConfirmedPromoteTitle() {
		return this.confirmedPromoteTitle;
	}
	
	public void setConfirmedSubtitle(String ConfirmedSubtitle) {
		this.confirmedSubtitle = ConfirmedSubtitle;
	}

	public String getConfirmedSubtitle() {
		return this.confirmedSubtitle;
	}
	
	/**
	 * The accessors are named IID while the field is iid, so JavaBeans introspection reports the
	 * property as IID (two leading capitals are kept), not iid.
	 */
	public void setIID(String IID) {
		this.iid = IID;
	}

	public String getIID() {
		return this.iid;
	}	

	public void setStarShopID(String StarShopID) {
		this.starShopID = StarShopID;
	}

	public String getStarShopID() {
		return this.starShopID;
	}

	public void setUserProductID(String UserProductID) {
		this.userProductID = UserProductID;
	}

	public String getUserProductID() {
		return this.userProductID;
	}

	public void setDisplayOrder(int DisplayOrder) {
		this.displayOrder = DisplayOrder;
	}

	public int getDisplayOrder() {
		return this.displayOrder;
	}

	public void setProductId(String ProductId) {
		this.productId = ProductId;
	}

	public String getProductId() {
		return this.productId;
	}

	public void setProductName(String ProductName) {
		this.productName = ProductName;
	}

	public String getProductName() {
		return this.productName;
	}

	public void setListPrice(String ListPrice) {
		this.listPrice = ListPrice;
	}

	public String getListPrice() {
		return this.listPrice;
	}

	public void setImages(String Images) {
		this.images = Images;
	}

	public String getImages() {
		return this.images;
	}

	public void setIsGroup(int IsGroup) {
		this.isGroup = IsGroup;
	}

	public int getIsGroup() {
		return this.isGroup;
	}	
	
	public void setPromotionType(String PromotionType) {
		this.promotionType = PromotionType;
	}

	public String getPromotionType() {
		return this.promotionType;
	}
}
