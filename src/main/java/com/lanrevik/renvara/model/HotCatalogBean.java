/*
 * Holds one hot-category entry in which every value is a string, including flags and ids. The
 * fields are public and also have getters and setters; both paths touch the same field, so a
 * direct write is seen by the getter.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * 热门分类入口
 * 
 */
public class HotCatalogBean implements Serializable {

	/**
	 * Fixed at 1, so Java serialization does not derive a version from the class shape; changing
	 * it stops older serialized copies from being read.
	 */
	private static final long serialVersionUID = 1L;

	public String CatalogId;
	public String CatalogName;
	public String UID;
	public String IsHot;
	public String CatalogParentId;
	public String IsContainer;
    public String MobileImage;
	public String ContentType;
	public String getContentType() {
		return ContentType;
	}

	public void setContentType(String ContentType) {
		this.ContentType = ContentType;
	}

	public String getMobileImage() {
		return MobileImage;
	}

	public void setMobileImage(String MobileImage) {
		this.MobileImage = MobileImage;
	}

	public String getIsContainer() {
		return IsContainer;
	}

	public void setIsContainer(String isContainer) {
		IsContainer = isContainer;
	}

	public String getCatalogId() {
		return CatalogId;
	}

	public void setCatalogId(String catalogId) {
		CatalogId = catalogId;
	}

	public String getCatalogName() {
		return CatalogName;
	}

	public void setCatalogName(String catalogName) {
		CatalogName = catalogName;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getIsHot() {
		return IsHot;
	}

	public void setIsHot(String isHot) {
		IsHot = isHot;
	}

	public String getCatalogParentId() {
		return CatalogParentId;
	}

	public void setCatalogParentId(String catalogParentId) {
		CatalogParentId = catalogParentId;
	}

}
