/*
 * Holds a product record as plain mutable state: string identifiers, names, prices and links, a
 * few int flags and counts, one boolean and a list of icon strings. Every getter returns its field
 * exactly as stored, and every setter overwrites it with no check, conversion or trimming, so any
 * validation or formatting is left to the caller. Reference fields read as null until set, int
 * fields as 0 and the boolean as false.
 */
package com.lanrevik.renvara.model;

import java.util.List;

public class ResourceFeaturedJ {
	private static final long serialVersionUID = 1L;
//	（userProductID: 产品ID, brandID：品牌ID，brandNmae：品牌名称 , categoryID: 系列ID，categoryName: 系列名称
//    traderID：经销商ID，traderIDName ：经销商名称，productName：产品名称，productPrice：价格，marketPrice：建议零售价，productID主键）
	private String userProductID;
	private String brandID;
	private String brandNmae;
	private String categoryID;
	private String categoryName; 
	private String traderID;
	private String traderIDName;
	private String productName;
	/**
	 * Prices are kept as text, so comparing or adding them means the caller must parse them first;
	 * a null or unparsable value passes through untouched.
	 */
	private String productPrice;
	private String marketPrice;
	private String productID;
	private String uid;
	private String positionID;
	private String positionMack;
	private String positionMackTitle;
	/**
	 * This is an int here, while ResourceInfo in this package keeps its content type as a String,
	 * so copying from one to the other needs a conversion.
	 */
	private int contentType;
	private String url;
	private String h5Url;
	private String contentKey;
	private String confirmedPromoteTitle;
	private String confirmedSubtitle;
	/**
	 * Kept apart from traderIDName: setting one never changes the other, so a caller that fills
	 * only one gets null from the other getter.
	 */
	private String traderName;
	private String imgUrl;
	private int isPost;
	private int isGroup;
	/**
	 * The explicit 0 is the same value an int field gets by default, so it changes nothing at run
	 * time.
	 */
	private int isSelf=0;
	/**
	 * Read through isJxtjStart rather than a get method, which is the bean convention for boolean
	 * properties.
	 */
	private boolean jxtjStart;
	private List<String> iconList;
	/**
	 * Defaults to 0, so an entry whose inventory was never set cannot be told apart from one that
	 * was set to 0.
	 */
	private int inventory;
	private String promotionId;
	/**
	 * Defaults to 0 like the other int fields, and its setter accepts any int without limiting the
	 * range.
	 */
	private int fenqi;
	public int getFenqi() {
		return fenqi;
	}

	public void setFenqi(int fenqi) {
		this.fenqi = fenqi;
	}

	public String getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public int getInventory() {
		return inventory;
	}

	public void setInventory(int inventory) {
		this.inventory = inventory;
	}

	public int getIsPost() {
		return isPost;
	}

	public void setIsPost(int isPost) {
		this.isPost = isPost;
	}

	public int getIsGroup() {
		return isGroup;
	}

	public void setIsGroup(int isGroup) {
		this.isGroup = isGroup;
	}

	public int getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(int isSelf) {
		this.isSelf = isSelf;
	}

	public boolean isJxtjStart() {
		return jxtjStart;
	}

	public void setJxtjStart(boolean jxtjStart) {
		this.jxtjStart = jxtjStart;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPositionID() {
		return positionID;
	}

	public void setPositionID(String positionID) {
		this.positionID = positionID;
	}

	public String getPositionMack() {
		return positionMack;
	}

	public void setPositionMack(String positionMack) {
		this.positionMack = positionMack;
	}

	public String getPositionMackTitle() {
		return positionMackTitle;
	}

	public void setPositionMackTitle(String positionMackTitle) {
		this.positionMackTitle = positionMackTitle;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	public String getH5Url() {
		return this.h5Url;
	}

	public void setH5Url(String h5Url) {
		this.h5Url = h5Url;
	}

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductID() {
		return productID;
	}

	public void setProductID(String productID) {
		this.productID = productID;
	}

	public String getUserProductID() {
		return userProductID;
	}

	public void setUserProductID(String userProductID) {
		this.userProductID = userProductID;
	}

	public String getBrandID() {
		return brandID;
	}

	public void setBrandID(String brandID) {
		this.brandID = brandID;
	}

	public String getBrandNmae() {
		return brandNmae;
	}

	public void setBrandNmae(String brandNmae) {
		this.brandNmae = brandNmae;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getTraderID() {
		return traderID;
	}

	public void setTraderID(String traderID) {
		this.traderID = traderID;
	}

	public String getTraderIDName() {
		return traderIDName;
	}

	public void setTraderIDName(String traderIDName) {
		this.traderIDName = traderIDName;
	}

	public String getContentKey() {
		return contentKey;
	}

	public void setContentKey(String contentKey) {
		this.contentKey = contentKey;
	}

	public String getConfirmedPromoteTitle() {
		return confirmedPromoteTitle;
	}

	public void setConfirmedPromoteTitle(String confirmedPromoteTitle) {
		this.confirmedPromoteTitle = confirmedPromoteTitle;
	}

	public String getConfirmedSubtitle() {
		return confirmedSubtitle;
	}

	public void setConfirmedSubtitle(String confirmedSubtitle) {
		this.confirmedSubtitle = confirmedSubtitle;
	}

	public String getTraderName() {
		return traderName;
	}

	public void setTraderName(String traderName) {
		this.traderName = traderName;
	}

	public List<String> getIconList() {
		return iconList;
	}

	/**
	 * Stores the caller's list reference itself, so later changes to that list show through
	 * getIconList. Passing null leaves the getter returning null.
	 */
	public void setIconList(List<String> iconList) {
		this.iconList = iconList;
	}
	
}
