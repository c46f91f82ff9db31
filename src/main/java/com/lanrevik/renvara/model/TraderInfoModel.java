/*
 * Serializable record of a dealer account and its shop: identity, login, contact, address, status
 * flags and settlement settings. Every member besides the fields is a plain getter or setter that
 * reads or stores one field as given, with no checks or conversion. Flags and counters are int
 * fields that read 0 until set. Codes, dates and coordinates are kept as text.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class TraderInfoModel implements Serializable {

	/**
	 * Pinned at 1, so streams written before fields were added or removed still deserialize;
	 * fields missing from the stream read back as null or 0.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Integer key, separate from the String UID below; it reads 0 until setIID is called.
	 */
	private int IID;
	/**
	 * 编号
	 */
	private String UID;
	/**
	 * 经销商的用户名
	 */
	private String UserName;
	/**
	 * 经销商账户密码
	 */
	private String PassWord;
	/**
	 * 店铺名称
	 */
	private String ShopName;
	/**
	 * 经销商编号
	 */
	private String TraderNo;

	/**
	 * 公司名称
	 */
	private String CompanyName;

	/**
	 * Held as free text like the other phone fields; no format is checked.
	 */
	private String AgentPhone;
	/**
	 * Stored independently of AgentPhone; setting one never changes the other.
	 */
	private String AgentManagerPhone;
	/**
	 * 联系人 (姓名)
	 */
	private String Contact;
	/**
	 * 性别
	 */
	private String Sex;
	/**
	 * 联系人(身份证)
	 */
	private String IDcard;
	/**
	 * 联系人(岗位)
	 */
	private String Position;
	/**
	 * 图片
	 */
	private String Images;
	/**
	 * 联系人(手机)
	 */
	private String Mobile;
	/**
	 * 联系人(电话)
	 */
	private String Phone;
	/**
	 * 传真
	 */
	private String Fax;
	/**
	 * 省
	 */
	private String ProvinceId;
	/**
	 * 市
	 */
	private String CityId;
	/**
	 * 县
	 */
	private String TownId;
	/**
	 * 街道
	 */
	private String StreetId;
	/**
	 * 邮箱
	 */
	private String Email;
	/**
	 * 地址
	 */
	private String address;
	/**
	 * 网站
	 */
	private String Website;
	/**
	 * 备注
	 */
	private String Notes;
	/**
	 * E - Mapping编号
	 */
	private String OnlineMapping;
	/**
	 * 30 - 49 正式销售 20-29待提交合作意向书 *10-19待提交法人身份证或营业执照 0-9未提交审核信息
	 */
	private String CustomerType;
	/**
	 * 站点编号 如果是微信登录 则是微信号唯一编号的OpenId 微信平台企业号唯一标识的userid
	 */
	private String SiteID;
	/**
	 * 交易员编号
	 */
	private String SellerID;
	/**
	 * 结算编号
	 */
	private String SettingID;
	/**
	 * 可用 1有效 0无效
	 */
	private int IsActive;
	/**
	 * 设置日期
	 */
	private String CreatedDate;
	/**
	 * 更新日期
	 */
	private String UpdatedDate;
	/**
	 * A plain int with no documented range; nothing here restricts it to 0 or 1.
	 */
	private int IsRemove;
	/**
	 * 是否审核
	 */
	private int IsCheck;
	/**
	 * 属于经销商
	 */
	private String BelongTraderId;
	/**
	 * 是否含税价格
	 */
	private int IsVAT;
	/**
	 * 结算间隔
	 */
	private int SettlementIntervalx;
	/**
	 * 初始预警值
	 */
	private int WarningValue;
	/**
	 * 是否自营
	 */
	private int IsSelf;
	/**
	 * 经度
	 */
	private String Lon;
	/**
	 * 纬度
	 */
	private String Lat;

	/**
	 * 收藏个数
	 */
	private int FavoriteCount;
	
	/**
	 * Accessor names follow the capitalised field names, e.g. OnlineMapping pairs with
	 * setOnlineMapping and getOnlineMapping.
	 */
	public void setOnlineMapping(String onlineMapping) {
		OnlineMapping = onlineMapping;
	}

	public String getOnlineMapping() {
		return OnlineMapping;
	}

	public void setSiteID(String siteID) {
		SiteID = siteID;
	}

	public String getSiteID() {
		return SiteID;
	}

	public void setSellerID(String sellerID) {
		SellerID = sellerID;
	}

	public String getSellerID() {
		return SellerID;
	}

	public void setSettingID(String settingID) {
		SettingID = settingID;
	}

	public String getSettingID() {
		return SettingID;
	}

	/**
	 * Parameter iID writes the field IID; the two names differ only in case.
	 */
	public void setIID(int iID) {
		IID = iID;
	}

	public int getIID() {
		return IID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getUID() {
		return UID;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setPassWord(String passWord) {
		PassWord = passWord;
	}

	public String getPassWord() {
		return PassWord;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setTraderNo(String traderNo) {
		TraderNo = traderNo;
	}

	public String getTraderNo() {
		return TraderNo;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setAgentPhone(String agentPhone) {
		AgentPhone = agentPhone;
	}

	public String getAgentPhone() {
		return AgentPhone;
	}

	public void setAgentManagerPhone(String agentManagerPhone) {
		AgentManagerPhone = agentManagerPhone;
	}

	public String getAgentManagerPhone() {
		return AgentManagerPhone;
	}

	public void setContact(String contact) {
		Contact = contact;
	}

	public String getContact() {
		return Contact;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getSex() {
		return Sex;
	}

	/**
	 * The accessor keeps the mixed case of IDcard, so it is getIDcard and not getIdCard.
	 */
	public void setIDcard(String iDcard) {
		IDcard = iDcard;
	}

	public String getIDcard() {
		return IDcard;
	}

	public void setPosition(String position) {
		Position = position;
	}

	public String getPosition() {
		return Position;
	}

	public void setImages(String images) {
		Images = images;
	}

	public String getImages() {
		return Images;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getPhone() {
		return Phone;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getFax() {
		return Fax;
	}

	/**
	 * Province, city, town and street ids are independent Strings; this class does not check that
	 * they belong together.
	 */
	public void setProvinceId(String provinceId) {
		ProvinceId = provinceId;
	}

	public String getProvinceId() {
		return ProvinceId;
	}

	public void setCityId(String cityId) {
		CityId = cityId;
	}

	public String getCityId() {
		return CityId;
	}

	public void setTownId(String townId) {
		TownId = townId;
	}

	public String getTownId() {
		return TownId;
	}

	public void setStreetId(String streetId) {
		StreetId = streetId;
	}

	public String getStreetId() {
		return StreetId;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getEmail() {
		return Email;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setWebsite(String website) {
		Website = website;
	}

	public String getWebsite() {
		return Website;
	}

	public void setNotes(String notes) {
		Notes = notes;
	}

	public String getNotes() {
		return Notes;
	}

	/**
	 * Longitude is text; callers must parse it before any distance math, and null means unset.
	 */
	public void setLon(String lon) {
		Lon = lon;
	}

	public String getLon() {
		return Lon;
	}

	public void setLat(String lat) {
		Lat = lat;
	}

	public String getLat() {
		return Lat;
	}

	/**
	 * The documented bands are numeric ranges on a String, so callers must parse before comparing,
	 * e.g. "35" parses to 35 and falls in the 30-49 band.
	 */
	public void setCustomerType(String customerType) {
		CustomerType = customerType;
	}

	public String getCustomerType() {
		return CustomerType;
	}

	/**
	 * The documented values are 1 and 0, but any int is stored as given.
	 */
	public void setIsActive(int isActive) {
		IsActive = isActive;
	}

	public int getIsActive() {
		return IsActive;
	}

	/**
	 * The date is kept exactly as supplied; no parsing or format check happens here.
	 */
	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		UpdatedDate = updatedDate;
	}

	public String getUpdatedDate() {
		return UpdatedDate;
	}

	public void setIsRemove(int isRemove) {
		IsRemove = isRemove;
	}

	public int getIsRemove() {
		return IsRemove;
	}

	public void setIsCheck(int isCheck) {
		IsCheck = isCheck;
	}

	public int getIsCheck() {
		return IsCheck;
	}

	public void setBelongTraderId(String belongTraderId) {
		BelongTraderId = belongTraderId;
	}

	public String getBelongTraderId() {
		return BelongTraderId;
	}

	/**
	 * An int flag for tax-inclusive pricing; TradersBean holds the same idea as a String.
	 */
	public void setIsVAT(int isVAT) {
		IsVAT = isVAT;
	}

	public int getIsVAT() {
		return IsVAT;
	}

	/**
	 * Stored as given; the unit of the interval is not defined here.
	 */
	public void setSettlementIntervalx(int settlementIntervalx) {
		SettlementIntervalx = settlementIntervalx;
	}

	public int getSettlementIntervalx() {
		return SettlementIntervalx;
	}

	public void setWarningValue(int warningValue) {
		WarningValue = warningValue;
	}

	public int getWarningValue() {
		return WarningValue;
	}

	public void setIsSelf(int isSelf) {
		IsSelf = isSelf;
	}

	public int getIsSelf() {
		return IsSelf;
	}

	/**
	 * An int here, whereas TradersBean keeps its FavoriteCount as a String.
	 */
	public void setFavoriteCount(int favoriteCount) {
		FavoriteCount = favoriteCount;
	}

	public int getFavoriteCount() {
		return FavoriteCount;
	}
}
