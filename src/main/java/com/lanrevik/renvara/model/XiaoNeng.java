/*
 * Serializable bean for one marketing-settings record, with every value, including the IsRemove
 * and Available flags, kept as a plain String; each getter and setter only reads or writes its
 * field, with no checks.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/** 
* 小能在线营销
* 
*/
public class XiaoNeng implements Serializable {
	/**
	 * Pinned at 1 so Java serialization does not compute a new id when the class changes; streams
	 * stay readable only while the field layout still matches.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String TranderID;
	private String SiteID;
	private String SellerID;
	private String SettingName;
	private String Type;
	private String IsRemove;
	private String Available;
	private String SettingID;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTranderID() {
		return TranderID;
	}

	public void setTranderID(String tranderID) {
		// The capitalised field is assigned without this., which works only because the parameter
		// name differs from it in case; the same holds for every setter below.
		TranderID = tranderID;
	}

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

	public String getSettingName() {
		return SettingName;
	}

	public void setSettingName(String settingName) {
		SettingName = settingName;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getIsRemove() {
		return IsRemove;
	}

	public void setIsRemove(String isRemove) {
		IsRemove = isRemove;
	}

	public String getAvailable() {
		return Available;
	}

	public void setAvailable(String available) {
		Available = available;
	}

	public String getSettingID() {
		return SettingID;
	}

	public void setSettingID(String settingID) {
		SettingID = settingID;
	}

}
