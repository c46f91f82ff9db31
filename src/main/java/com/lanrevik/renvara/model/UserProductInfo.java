/*
 * A mutable, Serializable bean that holds one product record as flat fields: strings for
 * identifiers, prices, dates and text, plus eleven int fields. Values go in through setters or,
 * for the four public fields, by direct assignment, and come out through getters. No method reads
 * or changes more than its own field, so members share no state and can be called in any order.
 * Nothing is parsed, checked or defaulted here, so an unset String reads back as null and an unset
 * int as 0.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class's members.
 * Adding, removing or changing any field or non-private method changes that id, and streams
 * written before the change will then fail to deserialize.
 */
public class UserProductInfo implements Serializable {

	private String ProductNo;
	private String ProductName;
	/**
	 * Prices, like the identifiers and codes, are kept as String. Callers that compute with
	 * MarketPrice or ListPrice must parse them and handle null or non-numeric text themselves.
	 */
	private String MarketPrice;
	/**
	 * Each int field keeps its 0 default until set, so a flag that was never filled reads the same
	 * as one explicitly set to 0. Nothing here limits these values to 0 or 1.
	 */
	private int IsVAT;
	private String IID;
	private String UID;
	private String ProductId;
	private String UserId;
	private String UserSKU;
	private String UserBarcode;
	private String Gift;
	private String Barcode;
	private String Extension;
	private int Availability;
	private int IsRemove;
	/**
	 * Dates are plain strings; this class enforces no format and parses nothing.
	 */
	private String CreatedDate;
	private String UpdatedDate;
	private String Createduser;
	private String Updateduser;
	private String TemplateID;
	private String ProductTitle;
	private String ShowCatalog;
	private String PlatformCatalog;
	private String BrandId;
	/**
	 * The Unconfirmed and Confirmed fields are two independent sets of promote title, subtitle,
	 * recommend text and image. No method copies one set into the other, so any move between them
	 * happens outside this class.
	 */
	private String UnconfirmedPromoteTitle;
	private String UnconfirmedSubtitle;
	private String UnconfirmedRecommend;
	private String UnconfirmedImage;
	private String ConfirmedPromoteTitle;
	private String ConfirmedSubtitle;
	private String ConfirmedRecommend;
	private String ConfirmedImage;
	/**
	 * CheckStatus, CheckDate and CheckUser are set separately, and nothing here keeps them
	 * consistent with each other or with the Confirmed fields.
	 */
	private int CheckStatus;
	private String CheckDate;
	private String CheckUser;
	private String AttributeInfo;
	private  String image;
	private String productColor;
	private String productSize;
	private String OeId;
	private int IsCarParts;
	/**
	 * This field is public, like RecommendURL, Recommend and ListPrice, so code may assign it
	 * directly. Its setter adds no checks, so direct assignment and the setter have the same
	 * effect.
	 */
	public String InventoryStatus;
	private int IsQuickArrive;
	private int IsGeneralDelivery;
	/**
	 * AvailableInventory is an int while Inventory and Reserved are strings. The class never
	 * derives one from the others, so whoever fills the record must set each of them.
	 */
	private int AvailableInventory;
	private String Inventory;
	private String Reserved;
	private int IsFilter;
	private int IsPost;
	public String RecommendURL;
	public String Recommend;
	private String productCode;
	public  String ListPrice;
	private String showType;
	private int fenqi;
	private String bizType;

	/**
	 * 商品库存状态
	 */
	public String getInventoryStatus() {
		return InventoryStatus;
	}

	/**
	 * This setter's parameter is lower-case while the field is capitalized. That difference in
	 * case is what lets the bare assignment reach the field without needing this.
	 */
	public void setInventoryStatus(String inventoryStatus) {
		InventoryStatus = inventoryStatus;
	}

	public String getOeId() {
		return OeId;
	}

	public void setOeId(String oeId) {
		OeId = oeId;
	}

	public int getIsCarParts() {
		return IsCarParts;
	}

	public void setIsCarParts(int isCarParts) {
		IsCarParts = isCarParts;
	}

	
	public int getIsQuickArrive() {
		return IsQuickArrive;
	}

	public void setIsQuickArrive(int isQuickArrive) {
		IsQuickArrive = isQuickArrive;
	}

	public int getIsGeneralDelivery() {
		return IsGeneralDelivery;
	}

	public void setIsGeneralDelivery(int isGeneralDelivery) {
		IsGeneralDelivery = isGeneralDelivery;
	}
 
	/**
	 * 可用库存
	 */
	public int getAvailableInventory() {
		return AvailableInventory;
	}

	public void setAvailableInventory(int availableInventory) {
		AvailableInventory = availableInventory;
	}
/**
 * 库存
 */
	public String getInventory() {
		return Inventory;
	}

	public void setInventory(String inventory) {
		Inventory = inventory;
	}

	public String getReserved() {
		return Reserved;
	}

	public void setReserved(String reserved) {
		Reserved = reserved;
	}

	public String getListPrice() {
		return ListPrice;
	}

	public void setListPrice(String listPrice) {
		ListPrice = listPrice;
	}

	public String getRecommend() {
		return Recommend;
	}

	public void setRecommend(String recommend) {
		Recommend = recommend;
	}

	public String getRecommendURL() {
		return RecommendURL;
	}

	public void setRecommendURL(String recommendURL) {
		RecommendURL = recommendURL;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Setters for the capitalized fields assign through this. because the parameter has exactly
	 * the field's name. Without this., the assignment would only rewrite the parameter and leave
	 * the field unchanged.
	 */
	public void setProductNo(String ProductNo) {
		this.ProductNo = ProductNo;
	}

	public String getProductNo() {
		return ProductNo;
	}

	public void setProductName(String ProductName) {
		this.ProductName = ProductName;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setMarketPrice(String MarketPrice) {
		this.MarketPrice = MarketPrice;
	}

	public String getMarketPrice() {
		return MarketPrice;
	}

	public void setIsVAT(int IsVAT) {
		this.IsVAT = IsVAT;
	}

	public int getIsVAT() {
		return IsVAT;
	}

	public void setIID(String IID) {
		this.IID = IID;
	}

	public String getIID() {
		return IID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getUID() {
		return UID;
	}

	public void setProductId(String ProductId) {
		this.ProductId = ProductId;
	}

	public String getProductId() {
		return ProductId;
	}

	public void setUserId(String UserId) {
		this.UserId = UserId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserSKU(String UserSKU) {
		this.UserSKU = UserSKU;
	}

	public String getUserSKU() {
		return UserSKU;
	}

	public void setUserBarcode(String UserBarcode) {
		this.UserBarcode = UserBarcode;
	}

	public String getUserBarcode() {
		return UserBarcode;
	}

	public void setGift(String Gift) {
		this.Gift = Gift;
	}

	public String getGift() {
		return Gift;
	}

	public void setBarcode(String Barcode) {
		this.Barcode = Barcode;
	}

	public String getBarcode() {
		return Barcode;
	}

	public void setExtension(String Extension) {
		this.Extension = Extension;
	}

	public String getExtension() {
		return Extension;
	}

	public void setAvailability(int Availability) {
		this.Availability = Availability;
	}

	public int getAvailability() {
		return Availability;
	}

	public void setIsRemove(int IsRemove) {
		this.IsRemove = IsRemove;
	}

	public int getIsRemove() {
		return IsRemove;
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

	public void setCreateduser(String Createduser) {
		this.Createduser = Createduser;
	}

	public String getCreateduser() {
		return Createduser;
	}

	public void setUpdateduser(String Updateduser) {
		this.Updateduser = Updateduser;
	}

	public String getUpdateduser() {
		return Updateduser;
	}

	public void setTemplateID(String TemplateID) {
		this.TemplateID = TemplateID;
	}

	public String getTemplateID() {
		return TemplateID;
	}

	public void setProductTitle(String ProductTitle) {
		this.ProductTitle = ProductTitle;
	}

	public String getProductTitle() {
		return ProductTitle;
	}

	public void setShowCatalog(String ShowCatalog) {
		this.ShowCatalog = ShowCatalog;
	}

	public String getShowCatalog() {
		return ShowCatalog;
	}

	public void setPlatformCatalog(String PlatformCatalog) {
		this.PlatformCatalog = PlatformCatalog;
	}

	public String getPlatformCatalog() {
		return PlatformCatalog;
	}

	public void setBrandId(String BrandId) {
		this.BrandId = BrandId;
	}

	public String getBrandId() {
		return BrandId;
	}

	public void setUnconfirmedPromoteTitle(String UnconfirmedPromoteTitle) {
		this.UnconfirmedPromoteTitle = UnconfirmedPromoteTitle;
	}

	public String getUnconfirmedPromoteTitle() {
		return UnconfirmedPromoteTitle;
	}

	public void setUnconfirmedSubtitle(String UnconfirmedSubtitle) {
		this.UnconfirmedSubtitle = UnconfirmedSubtitle;
	}

	public String getUnconfirmedSubtitle() {
		return UnconfirmedSubtitle;
	}

	public void setUnconfirmedRecommend(String UnconfirmedRecommend) {
		this.UnconfirmedRecommend = UnconfirmedRecommend;
	}

	public String getUnconfirmedRecommend() {
		return UnconfirmedRecommend;
	}

	public void setUnconfirmedImage(String UnconfirmedImage) {
		this.UnconfirmedImage = UnconfirmedImage;
	}

	public String getUnconfirmedImage() {
		return UnconfirmedImage;
	}

	public void setConfirmedPromoteTitle(String ConfirmedPromoteTitle) {
		this.ConfirmedPromoteTitle = ConfirmedPromoteTitle;
	}

	public String getConfirmedPromoteTitle() {
		return ConfirmedPromoteTitle;
	}

	public void setConfirmedSubtitle(String ConfirmedSubtitle) {
		this.ConfirmedSubtitle = ConfirmedSubtitle;
	}

	public String getConfirmedSubtitle() {
		return ConfirmedSubtitle;
	}

	public void setConfirmedRecommend(String ConfirmedRecommend) {
		this.ConfirmedRecommend = ConfirmedRecommend;
	}

	public String getConfirmedRecommend() {
		return ConfirmedRecommend;
	}

	public void setConfirmedImage(String ConfirmedImage) {
		this.ConfirmedImage = ConfirmedImage;
	}

	public String getConfirmedImage() {
		return ConfirmedImage;
	}

	/**
	 * Accepts any int. No transition between check statuses is validated, and CheckDate is not
	 * updated alongside it.
	 */
	public void setCheckStatus(int CheckStatus) {
		this.CheckStatus = CheckStatus;
	}

	public int getCheckStatus() {
		return CheckStatus;
	}

	public void setCheckDate(String CheckDate) {
		this.CheckDate = CheckDate;
	}

	public String getCheckDate() {
		return CheckDate;
	}

	public void setCheckUser(String CheckUser) {
		this.CheckUser = CheckUser;
	}

	public String getCheckUser() {
		return CheckUser;
	}

	public void setAttributeInfo(String AttributeInfo) {
		this.AttributeInfo = AttributeInfo;
	}

	public String getAttributeInfo() {
		return AttributeInfo;
	}

	public int getIsFilter() {
		return IsFilter;
	}

	public void setIsFilter(int isFilter) {
		IsFilter = isFilter;
	}

	public int getIsPost() {
		return IsPost;
	}

	public int getFenqi() {
		return fenqi;
	}

	public void setFenqi(int fenqi) {
		this.fenqi = fenqi;
	}

	/**
	 * setIsPost sits after the fenqi accessors, but member order in a class has no effect, so it
	 * still pairs with getIsPost above.
	 */
	public void setIsPost(int isPost) {
		IsPost = isPost;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	/**
	 * productCode is stored apart from ProductNo and ProductId, and no getter falls back from one
	 * to another.
	 */
	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductColor() {
		return productColor;
	}

	public void setProductColor(String productColor) {
		this.productColor = productColor;
	}

	public String getProductSize() {
		return productSize;
	}

	public void setProductSize(String productSize) {
		this.productSize = productSize;
	}

	/**
	 * Returns null until setBizType is called, as with every String field here.
	 */
	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

}
