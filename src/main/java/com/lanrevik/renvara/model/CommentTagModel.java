/*
 * Holds one comment tag's data in two parallel field sets, one capitalized and one lowercase. Each
 * setter writes into only one set, chosen at call time by the static flag
 * ApiUpdateSwitch.isApiUpdated. Each string getter reads from whichever set the flag picks at that
 * moment, so a value set before the flag flips is not returned afterward. getIID is the exception:
 * it ignores the flag and chooses by value.
 */
package com.lanrevik.renvara.model;

import com.lanrevik.renvara.ApiUpdateSwitch;

public class CommentTagModel {

	/**
	 * Capitalized set, written only while the flag is false.
	 */
	private int IID;
	private String DimensionUID;
	private String IsActive;
	private String UID;
	private String IsRemove;
	private String CreatedDate;
	private String UpdateDate;
	private String TagName;
	private String DisplayIdx;
	private String ShowValue;
	/**
	 * Lowercase set, written only while the flag is true; no setter writes both sets.
	 */
	private int iid;
	private String dimensionUID;
	private String isActive;
	private String uid;
	private String isRemove;
	private String createdDate;
	private String updateDate;
	private String tagName;
	private String displayIdx;
	private String showValue;
	
	/**
	 * Ignores the flag. With iid 0 and IID 7 it returns 7; with iid 5 it returns 5 whatever IID
	 * holds. An id of 0 stored in iid cannot be told apart from unset, so the capitalized value
	 * wins then.
	 */
	public int getIID() {
		if(iid==0)
			return IID;
		return iid;
	}

	/**
	 * Writes only one of the two fields, so after a flag change the other field keeps its last
	 * value, and getIID's fallback can still return it.
	 */
	public void setIID(int iID) {
		if(!ApiUpdateSwitch.isApiUpdated)
			IID = iID;
		else
			iid = iID;
	}

	/**
	 * Same pattern as every string getter here: null comes back if the value was only ever set
	 * while the flag held the other state.
	 */
	public String getDimensionUID() {
		if(!ApiUpdateSwitch.isApiUpdated)
			return DimensionUID;
		return dimensionUID;
	}

	public void setDimensionUID(String dimensionUID) {
		if(!ApiUpdateSwitch.isApiUpdated)
			DimensionUID = dimensionUID;
		else
			this.dimensionUID = dimensionUID;
	}

	public String getIsActive() {
		if(!ApiUpdateSwitch.isApiUpdated)
			return IsActive;
		return isActive;
	}

	public void setIsActive(String isActive) {
		if(!ApiUpdateSwitch.isApiUpdated)
			IsActive = isActive;
		else
			this.isActive = isActive;
	}

	public String getUID() {
		if(!ApiUpdateSwitch.isApiUpdated)
			return UID;
		return uid;
	}

	public void setUID(String uID) {
		if(!ApiUpdateSwitch.isApiUpdated)
			UID = uID;
		else
			uid = uID;
	}

	public String getIsRemove() {
		if(!ApiUpdateSwitch.isApiUpdated)
			return IsRemove;
		return isRemove;
	}

	public void setIsRemove(String isRemove) {
		if(!ApiUpdateSwitch.isApiUpdated)
			IsRemove = isRemove;
		else
			this.isRemove = isRemove;
	}

	public String getCreatedDate() {
		if(!ApiUpdateSwitch.isApiUpdated)
			return CreatedDate;
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		if(!ApiUpdateSwitch.isApiUpdated)
			CreatedDate = createdDate;
		else
			this.createdDate = createdDate;
	}

	public String getUpdateDate() {
		if(!ApiUpdateSwitch.isApiUpdated)
			return UpdateDate;
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		if(!ApiUpdateSwitch.isApiUpdated)
			UpdateDate = updateDate;
		else
			this.updateDate = updateDate;
	}

	public String getTagName() {
		if(!ApiUpdateSwitch.isApiUpdated)
			return TagName;
		return tagName;
	}

	public void setTagName(String tagName) {
		if(!ApiUpdateSwitch.isApiUpdated)
			TagName = tagName;
		else
			this.tagName = tagName;
	}

	public String getDisplayIdx() {
		if(!ApiUpdateSwitch.isApiUpdated)
			return DisplayIdx;
		return displayIdx;
	}

	public void setDisplayIdx(String displayIdx) {
		if(!ApiUpdateSwitch.isApiUpdated)
			DisplayIdx = displayIdx;
		else
			this.displayIdx = displayIdx;
	}

	public String getShowValue() {
		if(!ApiUpdateSwitch.isApiUpdated)
			return ShowValue;
		return showValue;
	}

	public void setShowValue(String showValue) {
		if(!ApiUpdateSwitch.isApiUpdated)
			ShowValue = showValue;
		else
			this.showValue = showValue;
	}

}
