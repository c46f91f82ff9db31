/*
 * Holds one brand record. Brand, logo URL and brand name each have two fields that differ only in
 * the case of the first letter. Their getters and setters read ApiUpdateSwitch.isApiUpdated on
 * every call: they use the capitalised field when it is false and the lower-case one when it is
 * true. The other values have a single field each and ignore the flag.
 */
package com.lanrevik.renvara.model;

import com.lanrevik.renvara.ApiUpdateSwitch;

public class HotBrands extends BaseMode {
	private String IID;
	private String Brand;
	private String DisplayOrder;
	private String UpdatedDate;
	private String IsRemove;
	private String LogoUrl;
	private String CreatedDate;
	private String BrandName;

	// LogoUrl -> logoUrl
	private String logoUrl;
	// Brand -> brand
	private String brand;
	// BrandName -> brandName
	private String brandName;

	public String getIID() {
		return IID;
	}

	public void setIID(String IID) {
		this.IID = IID;
	}

	public String getBrand() {
		if (!ApiUpdateSwitch.isApiUpdated)
			return Brand;
		return brand;
	}

	public void setBrand(String brand) {
		if (!ApiUpdateSwitch.isApiUpdated)
			Brand = brand;
		else
			this.brand = brand;
	}

	public String getDisplayOrder() {
		return DisplayOrder;
	}

	public void setDisplayOrder(String displayOrder) {
		DisplayOrder = displayOrder;
	}

	public String getUpdatedDate() {
		return UpdatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		UpdatedDate = updatedDate;
	}

	public String getIsRemove() {
		return IsRemove;
	}

	public void setIsRemove(String isRemove) {
		IsRemove = isRemove;
	}

	public String getLogoUrl() {
		if (!ApiUpdateSwitch.isApiUpdated)
			return LogoUrl;
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		if (!ApiUpdateSwitch.isApiUpdated)
			LogoUrl = logoUrl;
		else
			this.logoUrl = logoUrl;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public String getBrandName() {
		if (!ApiUpdateSwitch.isApiUpdated)
			return BrandName;
		else
			return brandName;
	}

	public void setBrandName(String brandName) {
		if (!ApiUpdateSwitch.isApiUpdated)
			BrandName = brandName;
		else
			this.brandName = brandName;
	}
}
