/*
 * Serializable holder pairing a brand name with its numeric IID and string UID, set and read
 * through plain accessors with no validation.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * 品牌名称
 *
 */
public class LineDirectBrandName implements Serializable {
	private static final long serialVersionUID = 1L;
	private int IID; // int 自增编号
	private String UID; // string 全局唯一标识
	private String BrandName; // string 品牌名称

	public void setIID(int IID) {
		this.IID = IID;
	}

	public int getIID() {
		return this.IID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getUID() {
		return this.UID;
	}

	public void setBrandName(String BrandName) {
		this.BrandName = BrandName;
	}

	public String getBrandName() {
		return this.BrandName;
	}
}
