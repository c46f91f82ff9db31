/*
 * Holds one child entry of a catalog, the element type of CatalogBean's items list. Every value is
 * kept as a public string, including the hot flag, the product count and the mobile image.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class CatalogItemBean implements Serializable {
	public String IID;
	public String CatalogId;
	public String CatalogName;
	public String UID;
	/*
	 *热销度 1是，0否
	 */
	public String IsHot;
	/**
	 * ProductCount is a string, so any arithmetic needs the caller to parse it, and a null or
	 * non-numeric value fails at that parse.
	 */
	public String ProductCount;
	/*
	 * 手机端产品类型图片 
	 */
	public String MobileImage;
	public String getMobileImage() {
		return MobileImage;
	}
	public void setMobileImage(String mobileImage) {
		MobileImage = mobileImage;
	}
	public String getIID() {
		return IID;
	}
	public void setIID(String iID) {
		IID = iID;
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
	/**
	 * Per its field comment, IsHot is "1" for yes and "0" for no. Because it is a string, it has
	 * to be compared as text, not as a number.
	 */
	public String getIsHot() {
		return IsHot;
	}
	public void setIsHot(String isHot) {
		IsHot = isHot;
	}
	public String getProductCount() {
		return ProductCount;
	}
	public void setProductCount(String productCount) {
		ProductCount = productCount;
	}

}
