/*
 * Serializable question type or dictionary entry. Its paired setters write both the capitalized
 * and lowercase fields, while paired getters pick one by the static flag
 * ApiUpdateSwitch.isApiUpdated. Since the setters give both halves the same value, the flag
 * changes results only when fields were filled another way, such as deserialization. UID,
 * CreateDate and IsRemove exist only in capitalized form and ignore the flag.
 */
package com.lanrevik.renvara.model;

import com.lanrevik.renvara.ApiUpdateSwitch;

import java.io.Serializable;

public class CustomQuestionTypeModel implements Serializable {
	private String UID;
	private String TypeName;
	private String DictionaryId;
	private String DictionaryName;
	private String DictionaryValue;
	private String ParentID;
	private int DisplayNo;
	private String CreateDate;
	private int IsRemove;

	/**
	 * Lowercase twins of the five string fields and DisplayNo, read only while the flag is true.
	 */
	private String typeName;
	private String dictionaryId;
	private String dictionaryName;
	private String dictionaryValue;
	private String parentID;
	private int displayNo;
	
	public String getUID() {
		return UID;
	}
	
	public void setUID(String uID) {
		UID = uID;
	}

	public String getTypeName() {
		return ApiUpdateSwitch.isApiUpdated? typeName : TypeName;
	}

	public void setTypeName(String typeName) {
		this.TypeName = typeName;
		this.typeName = typeName;
	}

	public String getDictionaryId() {
		return ApiUpdateSwitch.isApiUpdated? dictionaryId : DictionaryId;
	}

	public void setDictionaryId(String Id) {
		this.DictionaryId = Id;
		this.dictionaryId = Id;
	}

	public String getDictionaryName() {
		return ApiUpdateSwitch.isApiUpdated? dictionaryName : DictionaryName;
	}
	
	public void setDictionaryName(String Name) {
		this.DictionaryName = Name;
		this.dictionaryName = Name;
	}

	public String getDictionaryValue() {
		return ApiUpdateSwitch.isApiUpdated? dictionaryValue : DictionaryValue;
	}

	public void setDictionaryValue(String Value) {
		this.DictionaryValue =Value;
		this.dictionaryValue =Value;
	}

	public String getParentID() {
		return ApiUpdateSwitch.isApiUpdated? parentID : ParentID;
	}

	public void setParentID(String ID) {
		this.ParentID = ID;
		this.parentID = ID;
	}

	/**
	 * Chooses by the flag with no zero fallback, so with the flag true a 0 in displayNo is
	 * returned even if DisplayNo holds another number.
	 */
	public int getDisplayNo() {
		return ApiUpdateSwitch.isApiUpdated? displayNo : DisplayNo;
	}

	public void setDisplayNo(int number) {
		this.DisplayNo = number;
		this.displayNo = number;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		this.CreateDate = createDate;
		this.CreateDate = createDate;
	}

	public int getIsRemove() {
		return IsRemove;
	}

	public void setIsRemove(int isRemove) {
		this.IsRemove = isRemove;
		this.IsRemove = isRemove;
	}

	
}
