/*
 * Holds one shop as a serializable bean: its UID, name, contact person, mobile and landline
 * numbers, user name, area, city, images, favorite count and trader ID. It also carries service,
 * logistics and goods names, each paired with a score kept as a string. Each accessor only assigns
 * or returns its field, so formatting and parsing of the scores fall to the callers. A static
 * getter also exposes the serialization version.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class CollectShop implements Serializable {
	/**
	 * Fixed serialization version. Changing it invalidates instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String UID;
	private String ShopName;
	private String Contact;
	/**
	 * 手机
	 */
	private String Mobile;
	/**
	 * 固定电话
	 */
	private String Phone;
	private String UserName;
	/**
	 * 区域
	 */
	private String AreaName;
	private String Images;
	/**
	 * FavoriteCount is the only numeric field. It starts at 0 and is stored without any range
	 * check.
	 */
	private int FavoriteCount;
	/**
	 * The scores are strings, so callers that sort or average them must parse them first, and a
	 * null or non-numeric value fails at that parse.
	 */
	private String logisticScore;
	private String servicename;
	private String serviceScore;
	/**
	 * 物流名称
	 */
	private String logisticname;
	/**
	 * 货源名称
	 */
	private String goodsname;
	
	
	/**
	 * City sits between accessor groups. Declaration order among fields and methods has no effect
	 * in Java.
	 */
	private String City;
	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	/**
	 * 商家ID
	 */
	private String traderid;

	public String getServicename() {
		return servicename;
	}

	public void setServicename(String servicename) {
		this.servicename = servicename;
	}

	public String getLogisticname() {
		return logisticname;
	}

	public void setLogisticname(String logisticname) {
		this.logisticname = logisticname;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getServiceScore() {
		return serviceScore;
	}

	public void setServiceScore(String serviceScore) {
		this.serviceScore = serviceScore;
	}

	public String getLogisticScore() {
		return logisticScore;
	}

	public void setLogisticScore(String logisticScore) {
		this.logisticScore = logisticScore;
	}

	public String getGoodsScore() {
		return goodsScore;
	}

	public void setGoodsScore(String goodsScore) {
		this.goodsScore = goodsScore;
	}

	/**
	 * goodsScore is declared after the accessors that use it, which Java allows.
	 */
	private String goodsScore;

	
	

	public void setShopName(String ShopName) {
		this.ShopName = ShopName;
	}

	public String getShopName() {
		return this.ShopName;
	}

	public void setContact(String Contact) {
		this.Contact = Contact;
	}

	public String getContact() {
		return this.Contact;
	}

	public void setMobile(String Mobile) {
		this.Mobile = Mobile;
	}

	public String getMobile() {
		return this.Mobile;
	}

	public void setPhone(String Phone) {
		this.Phone = Phone;
	}

	public String getPhone() {
		return this.Phone;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public String getUserName() {
		return this.UserName;
	}

	public void setAreaName(String AreaName) {
		this.AreaName = AreaName;
	}

	public String getAreaName() {
		return this.AreaName;
	}

	public void setImages(String Images) {
		this.Images = Images;
	}

	public String getImages() {
		return this.Images;
	}

	public void setFavoriteCount(int FavoriteCount) {
		this.FavoriteCount = FavoriteCount;
	}

	public int getFavoriteCount() {
		return this.FavoriteCount;
	}

	public void setTraderid(String traderid) {
		this.traderid = traderid;
	}

	public String getTraderid() {
		return this.traderid;
	}

	/**
	 * Because this getter is static, JavaBeans introspection skips it, so it does not show up as
	 * an instance property.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
