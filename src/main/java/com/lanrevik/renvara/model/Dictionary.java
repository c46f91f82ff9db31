/*
 * Serializable dictionary-table row: a UID, a TypeName, an id, a display name and value, a
 * ParentID, a DisplayNo, an int IsRemove and a CreateDate string. Accessors store and return
 * values unchanged.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * 字典表
 */
public class Dictionary implements Serializable {
	private static final long serialVersionUID = 1L;
	private String UID;
	private String TypeName;
	private String DictionaryId;
	private String DictionaryName;
	/**
	 * ParentID and DisplayNo are strings, so sorting rows by DisplayNo compares text: "10" sorts
	 * before "9" unless the values are converted to numbers first.
	 */
	private String ParentID;
	private String DisplayNo;
	/**
	 * The only numeric field; it reads 0 until setIsRemove is called.
	 */
	private int IsRemove;
	/**
	 * CreateDate is unparsed text; no date format is enforced here.
	 */
	private String CreateDate;
	private String DictionaryValue;

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getUID() {
		return UID;
	}

	public void setTypeName(String TypeName) {
		this.TypeName = TypeName;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setDictionaryId(String DictionaryId) {
		this.DictionaryId = DictionaryId;
	}

	public String getDictionaryId() {
		return DictionaryId;
	}

	public void setDictionaryName(String DictionaryName) {
		this.DictionaryName = DictionaryName;
	}

	public String getDictionaryName() {
		return DictionaryName;
	}

	public void setParentID(String ParentID) {
		this.ParentID = ParentID;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setDisplayNo(String DisplayNo) {
		this.DisplayNo = DisplayNo;
	}

	public String getDisplayNo() {
		return DisplayNo;
	}

	public void setCreateDate(String CreateDate) {
		this.CreateDate = CreateDate;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setDictionaryValue(String DictionaryValue) {
		this.DictionaryValue = DictionaryValue;
	}

	public String getDictionaryValue() {
		return DictionaryValue;
	}

	public void setIsRemove(int IsRemove) {
		this.IsRemove = IsRemove;
	}

	public int getIsRemove() {
		return IsRemove;
	}

}
