/*
 * Serializable shop record used in listings, with its contact details, flags, price text, coupon
 * list and item list. Every field is public, so code can reach it either directly or through its
 * getter and setter, and both routes touch the same value. Numbers and yes/no flags are held as
 * Strings. The two lists start empty rather than null.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家
 */
public class TradersBean implements Serializable {
	/**
	 * Pinned at 1, so added or removed fields do not break reading old streams; missing fields
	 * come back as their defaults.
	 */
	private static final long serialVersionUID = 1L;
	public String Contact;
	public String Type;
	public String Gift;// 是否买就送
	public String Tips;// 看货下单提示
	public String Deliver;// 是否送货上门
	public String IsGroup;// 拼货 1:是 0:不是
	public String Notes;// 备注
	public String bizType;// 业务类型
	public String Phone;
	public String city;// 商家所在城市
	public String provision;// 供应、报价 描述
	public String agentPhone;
	public String agentManagerPhone;
	public String promise;// 配送承诺
	public String Address;
	public String Extension;

	/**
	 * These accessors come before their fields, which is legal because fields are members of the
	 * whole class.
	 */
	public String getSettingID() {
		return SettingID;
	}

	public void setSettingID(String settingID) {
		SettingID = settingID;
	}

	public String getSettingName() {
		return SettingName;
	}

	public void setSettingName(String settingName) {
		SettingName = settingName;
	}

	public String getProductCount() {
		return ProductCount;
	}

	public void setProductCount(String productCount) {
		ProductCount = productCount;
	}

	/**
	 * SettingID and SettingName are set apart; nothing keeps them in step.
	 */
	public String SettingID;
	public String SettingName;
	public String ProductCount;
	public String SiteID;
	public String SellerID;

	public String getSiteID() {
		return SiteID;
	}

	public void setSiteID(String siteID) {
		SiteID = siteID;
	}

	public String getSellerID() {
		return SellerID;
	}

	public void setSellerID(String sellerID) {
		SellerID = sellerID;
	}

	public String getIsFavorite() {
		return IsFavorite;
	}

	public void setIsFavorite(String isFavorite) {
		IsFavorite = isFavorite;
	}

	/**
	 * FavoriteCount, IsSelf and IsVAT are Strings here, unlike the int fields of TraderInfoModel,
	 * so numbers must be parsed.
	 */
	public String getFavoriteCount() {
		return FavoriteCount;
	}

	public void setFavoriteCount(String favoriteCount) {
		FavoriteCount = favoriteCount;
	}

	public String getIsSelf() {
		return IsSelf;
	}

	public void setIsSelf(String isSelf) {
		IsSelf = isSelf;
	}

	public String getIsVAT() {
		return IsVAT;
	}

	public void setIsVAT(String isVAT) {
		IsVAT = isVAT;
	}

	public String IsFavorite;
	public String FavoriteCount;
	public String IsSelf;
	public String IsVAT;

	/**
	 * Returns the live list itself, so adding to the result changes this bean.
	 */
	public ArrayList<CouponInfo> getListCouponInfo() {
		return listCouponInfo;
	}

	public void setListCouponInfo(ArrayList<CouponInfo> listCouponInfo) {
		this.listCouponInfo = listCouponInfo;
	}

	/**
	 * Starts as an empty list, so the getter returns non-null unless a setter stores null.
	 * Serializing the bean also needs each CouponInfo element to be serializable.
	 */
	public ArrayList<CouponInfo> listCouponInfo = new ArrayList<CouponInfo>();
	public String ListPrice;
	public String ShopName;
	/**
	 * Starts as "" rather than null; code can compare it or print it before it is set.
	 */
	public String Price = "";


	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * The field shares its name with its type XiaoNeng; the accessors below spell the type in
	 * full.
	 */
	public XiaoNeng XiaoNeng;

	public com.lanrevik.renvara.model.XiaoNeng getXiaoNeng() {
		return XiaoNeng;
	}

	public void setXiaoNeng(com.lanrevik.renvara.model.XiaoNeng xiaoNeng) {
		XiaoNeng = xiaoNeng;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getExtension() {
		return Extension;
	}

	public void setExtension(String extension) {
		Extension = extension;
	}

	public String getNotes() {
		return Notes;
	}

	public void setNotes(String notes) {
		Notes = notes;
	}

	public ArrayList<ItemModel> getItemmodels() {
		return itemmodels;
	}

	public void setItemmodels(ArrayList<ItemModel> itemmodels) {
		this.itemmodels = itemmodels;
	}


	public String UID;
	/**
	 * Same rules as listCouponInfo: an empty list at first, and the getter hands out the live
	 * list.
	 */
	public ArrayList<ItemModel> itemmodels = new ArrayList<ItemModel>();

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getIsGroup() {
		return IsGroup;
	}

	public void setIsGroup(String isGroup) {
		IsGroup = isGroup;
	}

	public String getDeliver() {
		return Deliver;
	}

	public void setDeliver(String deliver) {
		Deliver = deliver;
	}


	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getTips() {
		return Tips;
	}

	public void setTips(String tips) {
		Tips = tips;
	}

	public String getGift() {
		return Gift;
	}

	public void setGift(String gift) {
		Gift = gift;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getContact() {
		return Contact;
	}

	public void setContact(String contact) {
		Contact = contact;
	}

	public String getAgentPhone() {
		return agentPhone;
	}

	public void setAgentPhone(String agentPhone) {
		this.agentPhone = agentPhone;
	}

	public String getAgentManagerPhone() {
		return agentManagerPhone;
	}

	public void setAgentManagerPhone(String agentManagerPhone) {
		this.agentManagerPhone = agentManagerPhone;
	}

	public String getPromise() {
		return promise;
	}

	public void setPromise(String promise) {
		this.promise = promise;
	}

	public String getProvision() {
		return provision;
	}

	public void setProvision(String provision) {
		this.provision = provision;
	}

	// 当前的报价
	
	public String getListPrice() {
		return ListPrice;
	}

	public void setListPrice(String listPrice) {
		ListPrice = listPrice;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}


	/**
	 * Stored as text like the other ids; no numeric check is made.
	 */
	public String UserProductId;// 商品id

	public String getUserProductId() {
		return UserProductId;
	}

	public void setUserProductId(String userProductId) {
		UserProductId = userProductId;
	}

	public String UserName;// UserName

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	/**
	 * CompanyName and Mobile are public fields like the rest, so the accessors below are optional
	 * routes to them.
	 */
	public String CompanyName;// 公司name
	public String Mobile;// 商家的手机号码

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	/**
	 * bizType is lower-case while most fields are capitalised; its accessors are getBizType and
	 * setBizType.
	 */
	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

}
