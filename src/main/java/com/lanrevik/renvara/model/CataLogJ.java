/*
 * Holds one catalog category record as a serializable bean. It carries identifiers, the parent
 * link, hot-sale flags for PC and app, images, display orders, visit and product counts, and dates
 * kept as strings. Each accessor only reads or writes its own field, with no checks or derived
 * values. Any rule about the values therefore lives with the code that fills or reads the bean.
 * Activity is stored twice, as the boolean isActive and the string isActive_str, and nothing here
 * keeps the two in step.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class CataLogJ implements Serializable{
	/**
	 * Fixed serialization version. Changing it makes instances serialized earlier fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 主键ID
	 */
	private int iID;
	/**
	 * 分类ID
	 */
	private String uID;
	/**
	 * 分类ID
	 */
	private String catalogId;
	/**
	 * 上级ID
	 */
	private String catalogParentId;
	/**
	 * 是否热销度 1是，0否
	 */
	private int isHot;
	/**
	 * 是否热销度（APP）1是，0否
	 */
	private int isHotApp;
	/**
	 * 更新时间
	 */
	private String updatedDate;
	/**
	 * 是否激活
	 */
	private String isActive_str;
	/**
	 * 创建时间
	 */
	private String createdDate;
	/**
	 * 显示排序（APP）
	 */
	private int displayOrderApp;

	/**
	 * The pcImage and mobileImage fields are declared further down. Java allows a field to be
	 * declared after the methods that use it, so the order has no effect.
	 */
	public String getPcImage() {
		return pcImage;
	}

	public void setPcImage(String pcImage) {
		this.pcImage = pcImage;
	}

	public String getMobileImage() {
		return mobileImage;
	}

	public void setMobileImage(String mobileImage) {
		this.mobileImage = mobileImage;
	}

	/**
	 * PC二级分类图片
	 */
	private String pcImage;
	/**
	 * APP二级分类图片
	 */
	private String mobileImage;
	/**
	 * 是否可操作,true-可操作，false-不可操作
	 */
	private boolean checked;
	
	/**
	 * 分类名称
	 */
	private String catalogName;
	/**
	 * 等于1，表示在电脑上不显示在列表中
	 */
	private int isRemove;
	/**
	 * 是否激活
	 */
	private boolean isActive;
	/**
	 * 是否容器
	 */
	private boolean isContainer;
	/**
	 * 访问次数
	 */
	private int visits;
	/**
	 * 商品数量
	 */
	private int productCount;
	/**
	 * 显示排序
	 */
	private int displayOrder;
	
	/**
	 * The accessor names keep the lowercase first letter of iID and uID (getiID rather than
	 * getIID), so tools that match on accessor names see exactly these spellings.
	 */
	public int getiID() {
		return iID;
	}

	public void setiID(int iID) {
		this.iID = iID;
	}

	public String getuID() {
		return uID;
	}

	public void setuID(String uID) {
		this.uID = uID;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getCatalogParentId() {
		return catalogParentId;
	}

	public void setCatalogParentId(String catalogParentId) {
		this.catalogParentId = catalogParentId;
	}

	/**
	 * isHot and isHotApp are ints where the field comments define 1 as yes and 0 as no. Nothing
	 * here rejects other values, and both default to 0.
	 */
	public int getIsHot() {
		return isHot;
	}

	public void setIsHot(int isHot) {
		this.isHot = isHot;
	}

	public int getIsHotApp() {
		return isHotApp;
	}

	public void setIsHotApp(int isHotApp) {
		this.isHotApp = isHotApp;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	/**
	 * Per its field comment, an isRemove of 1 means the category is left out of the PC list. The
	 * check itself happens wherever the value is read.
	 */
	public int getIsRemove() {
		return isRemove;
	}

	public void setIsRemove(int isRemove) {
		this.isRemove = isRemove;
	}

	/**
	 * The boolean accessors use the is/set prefix, so through JavaBeans introspection the
	 * properties are named active and container, not isActive and isContainer.
	 */
	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isContainer() {
		return isContainer;
	}

	public void setContainer(boolean isContainer) {
		this.isContainer = isContainer;
	}
	
	public int getVisits() {
		return visits;
	}

	public void setVisits(int visits) {
		this.visits = visits;
	}

	public int getProductCount() {
		return productCount;
	}

	public void setProductCount(int productCount) {
		this.productCount = productCount;
	}


	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}


	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}



	public int getDisplayOrderApp() {
		return displayOrderApp;
	}

	public void setDisplayOrderApp(int displayOrderApp) {
		this.displayOrderApp = displayOrderApp;
	}



	public String getCreatedDate() {
		return createdDate;
	}



	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}



	/**
	 * The string form of activity is independent of the boolean isActive. Setting one leaves the
	 * other unchanged.
	 */
	public String getIsActive_str() {
		return isActive_str;
	}



	public void setIsActive_str(String isActive_str) {
		this.isActive_str = isActive_str;
	}



	/**
	 * Per its field comment, checked is true when the category can be operated on. It is false
	 * until set.
	 */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
