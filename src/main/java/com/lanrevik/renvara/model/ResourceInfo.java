/*
 * Carries one resource record: an image with its size and link, plus product, brand and trader
 * fields. It extends FastEntry, so code typed against FastEntry reaches these values through the
 * overridden accessors. Most accessors store or return a field unchanged. The exceptions are the
 * two width getters and the two height getters, which fall back on each other. In those getters a
 * size counts as present only when it is not null, not empty and not the text "null"; otherwise
 * the paired field is returned as it stands. Dates, flags and prices stay as strings and are never
 * parsed.
 */
package com.lanrevik.renvara.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Serializable lets an instance be written out with its own fields. State held in FastEntry is
 * written too only if FastEntry is itself Serializable.
 */
public class ResourceInfo extends FastEntry implements Serializable {

	private static final long serialVersionUID = 1L;
	// (UID：UID, MarkTitle：图片位置标题,
	// IsShow：是否在在用户端显示，StyleBaseId：车型款式的基础Id， StyleDetailId：车型款式的主键
	// ，CreatedDate ：创建 日期，UpdatedDate：编辑 日期 ，IsRemove：是否删除，BrandID：品牌ID，BrandNmae：品牌名称 ,
	// CategoryID: 系列ID，TraderID：经销商ID，ProductName：产品名称，ProductPrice：价格，MarketPrice：建议零售价，ProductID：产品ID,IID主键)
	private String IID;
	private String UID;
	private String ModelDetailMarkId;
	private String ModelDetailMarkName;
	private String MarkTitle;
	private String ResourceMarkId;
	private String ModelStructId;
	private String StyleBaseId;
	private String StyleDetailId;
	private String ContentType;
	private String ContentTypes;
	private String IsRemove;
	private String ImgUrl;
	private String ImgWidth;
	private String PositionWidth;
	private String PositionHeight;
	/**
	 * Prefers PositionWidth: with PositionWidth "null" and ImgWidth "750", the result is "750".
	 * The fallback is returned raw, so when both are missing the result is whatever ImgWidth
	 * holds, whether null, empty or "null". It reads the ImgWidth field directly instead of
	 * calling getImgWidth, which keeps the two getters from calling each other without end.
	 */
	public String getPositionWidth() {
		if(!TextUtils.isEmpty(PositionWidth) && !TextUtils.equals(PositionWidth, "null"))
			return PositionWidth;
		return ImgWidth;
	}

	public void setPositionWidth(String positionWidth) {
		PositionWidth = positionWidth;
	}

	/**
	 * Uses the same rule for height: a PositionHeight of "480" is returned as is, while an empty
	 * one yields ImgHeight unchecked.
	 */
	public String getPositionHeight() {
		if(!TextUtils.isEmpty(PositionHeight) && !TextUtils.equals(PositionHeight, "null"))
			return PositionHeight;
		return ImgHeight;
	}

	public void setPositionHeight(String positionHeight) {
		PositionHeight = positionHeight;
	}

	/**
	 * Declared after the methods that read it. Java resolves a field by name across the whole
	 * class, so the order has no effect.
	 */
	private String ImgHeight;
	
	private String Url;
	
	private String MarketPrice;
	
	/**
	 * IsShow is an int while IsRemove is a String, so the two flags have to be tested in different
	 * ways.
	 */
	private int IsShow;

	private String BrandID;
	private String BrandNmae;
	private String CategoryID;

	private String TraderID;

	private String ProductName;
	private String ProductPrice;

	private String ProductID;

	private String UserProductID;
	private String TraderName;
	private String ContentKey;
	private String CreatedDate;

	private String UpdatedDate;

	public int getIsShow() {
		return IsShow;
	}

	public void setIsShow(int isShow) {
		IsShow = isShow;
	}

	public String getIID() {
		return IID;
	}

	public void setIID(String iID) {
		IID = iID;
	}

	@Override
	public String getUID() {
		return UID;
	}

	@Override
	public void setUID(String uID) {
		UID = uID;
	}

	public String getResourceMarkId() {
		return ResourceMarkId;
	}

	public void setResourceMarkId(String resourceMarkId) {
		ResourceMarkId = resourceMarkId;
	}

	public String getModelStructId() {
		return ModelStructId;
	}

	public void setModelStructId(String modelStructId) {
		ModelStructId = modelStructId;
	}

	public String getStyleBaseId() {
		return StyleBaseId;
	}

	public void setStyleBaseId(String styleBaseId) {
		StyleBaseId = styleBaseId;
	}

	public String getStyleDetailId() {
		return StyleDetailId;
	}

	public void setStyleDetailId(String styleDetailId) {
		StyleDetailId = styleDetailId;
	}

	@Override
	public String getContentType() {
		return ContentType;
	}

	@Override
	public void setContentType(String contentType) {
		ContentType = contentType;
	}

	public String getContentTypes() {
		return ContentTypes;
	}

	public void setContentTypes(String contentTypes) {
		ContentTypes = contentTypes;
	}

	public String getIsRemove() {
		return IsRemove;
	}

	public void setIsRemove(String isRemove) {
		IsRemove = isRemove;
	}

	@Override
	public String getImgUrl() {
		return ImgUrl;
	}

	@Override
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	/**
	 * Mirrors getPositionWidth with the preference reversed: ImgWidth wins when present, and
	 * otherwise PositionWidth is returned raw. With ImgWidth empty and PositionWidth "320", both
	 * getters return "320".
	 */
	public String getImgWidth() {
		if(!TextUtils.isEmpty(ImgWidth) && !TextUtils.equals(ImgWidth, "null"))
			return ImgWidth;
		return PositionWidth;
	}

	public void setImgWidth(String imgWidth) {
		ImgWidth = imgWidth;
	}

	/**
	 * The height counterpart: it returns ImgHeight when present and otherwise PositionHeight
	 * exactly as stored.
	 */
	public String getImgHeight() {
		if(!TextUtils.isEmpty(ImgHeight) && !TextUtils.equals(ImgHeight, "null"))
			return ImgHeight;
		return PositionHeight;
	}

	public void setImgHeight(String imgHeight) {
		ImgHeight = imgHeight;
	}

	@Override
	public String getUrl() {
		return Url;
	}

	@Override
	public void setUrl(String url) {
		Url = url;
	}

	public String getMarketPrice() {
		return MarketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		MarketPrice = marketPrice;
	}

	@Override
	public String getProductPrice() {
		return ProductPrice;
	}

	@Override
	public void setProductPrice(String productPrice) {
		ProductPrice = productPrice;
	}

	@Override
	public String getProductName() {
		return ProductName;
	}

	@Override
	public void setProductName(String productName) {
		ProductName = productName;
	}

	@Override
	public String getProductID() {
		return ProductID;
	}

	@Override
	public void setProductID(String productID) {
		ProductID = productID;
	}

	@Override
	public String getUserProductID() {
		return UserProductID;
	}

	@Override
	public void setUserProductID(String userProductID) {
		UserProductID = userProductID;
	}

	@Override
	public String getBrandID() {
		return BrandID;
	}

	@Override
	public void setBrandID(String brandID) {
		BrandID = brandID;
	}

	@Override
	public String getBrandNmae() {
		return BrandNmae;
	}

	@Override
	public void setBrandNmae(String brandNmae) {
		BrandNmae = brandNmae;
	}

	@Override
	public String getCategoryID() {
		return CategoryID;
	}

	@Override
	public void setCategoryID(String categoryID) {
		CategoryID = categoryID;
	}

	@Override
	public String getTraderID() {
		return TraderID;
	}

	@Override
	public void setTraderID(String traderID) {
		TraderID = traderID;
	}

	public String getTraderName() {
		return TraderName;
	}

	public void setTraderName(String traderName) {
		TraderName = traderName;
	}

	@Override
	public String getContentKey() {
		return ContentKey;
	}

	@Override
	public void setContentKey(String contentKey) {
		ContentKey = contentKey;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public String getUpdatedDate() {
		return UpdatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		UpdatedDate = updatedDate;
	}

	@Override
	public String getModelDetailMarkId() {
		return ModelDetailMarkId;
	}

	@Override
	public void setModelDetailMarkId(String modelDetailMarkId) {
		ModelDetailMarkId = modelDetailMarkId;
	}

	@Override
	public String getModelDetailMarkName() {
		return ModelDetailMarkName;
	}

	@Override
	public void setModelDetailMarkName(String modelDetailMarkName) {
		ModelDetailMarkName = modelDetailMarkName;
	}

	@Override
	public String getMarkTitle() {
		return MarkTitle;
	}

	@Override
	public void setMarkTitle(String markTitle) {
		MarkTitle = markTitle;
	}
	
}
