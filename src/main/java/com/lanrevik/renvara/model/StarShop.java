/*
 * Carries one StarShop record with its list of StarShop_item entries. Paging counters (fRowNum,
 * PageIndex, PageSize, Total) sit on the same object as the record fields. Every member is a
 * direct getter or setter with no checks or conversions, so values such as IsRemove, Regions and
 * isEnable are stored exactly as given. Note that isEnable is held as a String rather than a
 * boolean. Because the class is Serializable, the nested StarShop_item list is written along with
 * it, and StarShop_item implements Serializable as well.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StarShop implements Serializable {

	private static final long serialVersionUID = 1L;
	private int fRowNum;
	private int PageIndex;
	private int PageSize;
	private int Total;
	private String uid;
	private String TraderID;
	private String ShopName;
	private int DisplayOrder;
	private String PromotionDescribe;
	private String ShopUrl;
	private String CreateDate;
	private String UpdateDate;
	private int IsRemove;
	private String Regions;
	private String RegionsStr;
	private String isEnable;

	/**
	 * Defaults to an empty ArrayList, so getStarShop_items is non-null until setStarShop_items
	 * stores another reference, possibly null. The getter hands out this same list, so adding to
	 * it changes the StarShop itself.
	 */
	ArrayList<StarShop_item> starShop_items = new ArrayList<StarShop_item>();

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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTraderID() {
		return TraderID;
	}

	public void setTraderID(String traderID) {
		TraderID = traderID;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public int getDisplayOrder() {
		return DisplayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		DisplayOrder = displayOrder;
	}

	public String getPromotionDescribe() {
		return PromotionDescribe;
	}

	public void setPromotionDescribe(String promotionDescribe) {
		PromotionDescribe = promotionDescribe;
	}

	public String getShopUrl() {
		return ShopUrl;
	}

	public void setShopUrl(String shopUrl) {
		ShopUrl = shopUrl;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getUpdateDate() {
		return UpdateDate;
	}

	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}

	public int getIsRemove() {
		return IsRemove;
	}

	public void setIsRemove(int isRemove) {
		IsRemove = isRemove;
	}

	public String getRegions() {
		return Regions;
	}

	public void setRegions(String regions) {
		Regions = regions;
	}

	public String getRegionsStr() {
		return RegionsStr;
	}

	public void setRegionsStr(String regionsStr) {
		RegionsStr = regionsStr;
	}

	public String getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(String isEnable) {
		this.isEnable = isEnable;
	}

	public ArrayList<StarShop_item> getStarShop_items() {
		return starShop_items;
	}

	public void setStarShop_items(ArrayList<StarShop_item> starShop_items) {
		this.starShop_items = starShop_items;
	}

	/**
	 * Exposes the fixed serialization version 1L as a static value. Java deserialization compares
	 * this number, so changing it makes data serialized with the old value fail to load.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
