/*
 * Serializable holder for one product entry: title, image, user product and group ids, brand id,
 * list price, group and self flags, and a SKU and promotion id. Only type, UserSKU and
 * PromotionUid have initialisers, so everything else starts at null or 0.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class LineDirectData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String UID;
	private String ProductTitle;
	private String Images;
	private String UserProductId;
	private String GroupId;
	/**
	 * IsGroup and IsSelf are int flags that read 0 until set; no particular values are enforced
	 * here.
	 */
	private int IsGroup;
	/**
	 * Unlike the String prices in the item models, ListPrice here is a double and needs no
	 * parsing.
	 */
	private double  ListPrice;
	private String BrandId;
	private int IsSelf;
	private int type=0;//用于区分item类型，0为自己的，1为更多
	/**
	 * Initialised to empty strings, so a getter called before any setter returns "" rather than
	 * null, though a setter can still store null.
	 */
	private String UserSKU="";
	private String PromotionUid="";//促销id
	public String getPromotionUid() {
		return PromotionUid;
	}

	public void setPromotionUid(String promotionUid) {
		PromotionUid = promotionUid;
	}

	public String getUserSKU() {
		return UserSKU;
	}

	public void setUserSKU(String userSKU) {
		UserSKU = userSKU;
	}

	public int getIsSelf() {
		return IsSelf;
	}

	public void setIsSelf(int isSelf) {
		IsSelf = isSelf;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setListPrice(double  ListPrice) {
		this.ListPrice = ListPrice;
	}

	public double  getListPrice() {
		return this.ListPrice;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getUID() {
		return this.UID;
	}

	public void setProductTitle(String ProductTitle) {
		this.ProductTitle = ProductTitle;
	}

	public String getProductTitle() {
		return this.ProductTitle;
	}

	public void setImages(String Images) {
		this.Images = Images;
	}

	public String getImages() {
		return this.Images;
	}

	public void setIsGroup(int IsGroup) {
		this.IsGroup = IsGroup;
	}

	public int getIsGroup() {
		return this.IsGroup;
	}

	public void setUserProductId(String UserProductId) {
		this.UserProductId = UserProductId;
	}

	public String getUserProductId() {
		return this.UserProductId;
	}

	public void setGroupId(String GroupId) {
		this.GroupId = GroupId;
	}

	public String getGroupId() {
		return this.GroupId;
	}

	public void setBrandId(String BrandId) {
		this.BrandId = BrandId;
	}

	public String getBrandId() {
		return this.BrandId;
	}
}
