/*
 * Holds one comment dimension (name, type, tags, activity and removal flags, remark, display
 * index, dates) in two parallel sets of fields, one with lowercase names and one capitalized.
 * ApiUpdateSwitch.isApiUpdated decides which set each accessor touches: capitalized fields when it
 * is false, lowercase fields when it is true. The switch is read on every call, so a value set
 * under one setting is not seen by a getter under the other. getIID is the exception: it ignores
 * the switch and returns iid when iid is nonzero, otherwise IID.
 */
package com.lanrevik.renvara.model;

import com.lanrevik.renvara.ApiUpdateSwitch;

import java.util.List;

public class CommentDimensionModel extends BaseMode {
	/**
	 * iid and IID both default to 0, and getIID treats an iid of 0 as unset.
	 */
	private int iid;
	private int IID;
	private String uid;
	private String UID;
	private String dimensionName;
	private List<CommentTagModel> tags;
	private String dimensionType;

	private String isActive;
	/**
	 * 等于1，表示在电脑上不显示在列表中
	 */
	private String isRemove;

	private String remark;

	private String displayIdx;

	private String createdDate;

	private String updateDate;

	/**
	 * This capitalized set is what the accessors use while isApiUpdated is false. The lowercase
	 * fields above serve the true case.
	 */
	private String DimensionName;
	private List<CommentTagModel> Tags;
	private String DimensionType;
	private String IsActive;
	private String CreatedDate;
	private String IsRemove;
	private String Remark;
	private String UpdateDate;
	private String DisplayIdx;

	/**
	 * Example: with the switch false, setIID(5) stores IID=5 and leaves iid at 0, so getIID
	 * returns 5. With it true, setIID(7) stores iid=7 and getIID returns 7. An iid of 0 always
	 * falls through to IID.
	 */
	public int getIID() {
		if(this.iid==0){
			return IID;
		}else {
			return this.iid;
		}
	}

	public void setIID(int IID) {
		if (!ApiUpdateSwitch.isApiUpdated){
			this.IID = IID;
		}else {
			this.iid = IID;
		}

	}

	/**
	 * Example: setDimensionName("A") while the switch is true writes dimensionName. If the switch
	 * then turns false, getDimensionName returns DimensionName, which is still null.
	 */
	public String getDimensionName() {
		if (!ApiUpdateSwitch.isApiUpdated){
			return this.DimensionName;
		}else {
			return this.dimensionName;
		}

	}

	public void setDimensionName(String dimensionName) {
		if (!ApiUpdateSwitch.isApiUpdated){
			this.DimensionName = dimensionName;
		}else {
			this.dimensionName = dimensionName;
		}

	}

	/**
	 * The tag lists are stored and returned by reference, so changes made through a returned list
	 * change this model's list.
	 */
	public List<CommentTagModel> getTags() {
		if (!ApiUpdateSwitch.isApiUpdated){
			return this.Tags;
		}else {
			return this.tags;
		}
	}

	public void setTags(List<CommentTagModel> tags) {
		if (!ApiUpdateSwitch.isApiUpdated){
			this.Tags = tags;
		}else {
			this.tags = tags;
		}

	}

	public String getDimensionType() {
		if (!ApiUpdateSwitch.isApiUpdated){
			return this.DimensionType;
		}else {
			return this.dimensionType;
		}

	}

	public void setDimensionType(String dimensionType) {
		if (!ApiUpdateSwitch.isApiUpdated){
			this.DimensionType = dimensionType;
		}else {
			this.dimensionType = dimensionType;
		}

	}

	public String getIsActive() {
		if (!ApiUpdateSwitch.isApiUpdated){
			return this.IsActive;
		}else {
			return this.isActive;
		}

	}

	public void setIsActive(String isActive) {
		if (!ApiUpdateSwitch.isApiUpdated){
			this.IsActive = isActive;
		}else {
			this.isActive = isActive;
		}

	}

	public String getUID() {
		if (!ApiUpdateSwitch.isApiUpdated){
			return this.UID;
		}else {
			return this.uid;
		}

	}

	/**
	 * This writes uid without the this prefix. It is the same field the getter reads when the
	 * switch is true.
	 */
	public void setUID(String UID) {
		if (!ApiUpdateSwitch.isApiUpdated) {
			this.UID = UID;
		}else {
			uid = UID;
		}

	}

	public String getIsRemove() {
		if (!ApiUpdateSwitch.isApiUpdated){
			return this.IsRemove;
		}else {
			return this.isRemove;
		}

	}

	public void setIsRemove(String isRemove) {
		if (!ApiUpdateSwitch.isApiUpdated){
			this.IsRemove = isRemove;
		}else {
			this.isRemove = isRemove;
		}

	}

	public String getCreatedDate() {
		if (!ApiUpdateSwitch.isApiUpdated){
			return this.CreatedDate;
		}else {
			return this.createdDate;
		}

	}

	public void setCreatedDate(String createdDate) {
		if (!ApiUpdateSwitch.isApiUpdated){
			this.CreatedDate = createdDate;
		}else {
			this.createdDate = createdDate;
		}

	}

	public String getUpdateDate() {
		if (!ApiUpdateSwitch.isApiUpdated){
			return this.UpdateDate;
		}else {
			return this.updateDate;
		}

	}

	public void setUpdateDate(String updateDate) {
		if (!ApiUpdateSwitch.isApiUpdated){
			this.UpdateDate = updateDate;
		}else {
			this.updateDate = updateDate;
		}

	}

	public String getRemark() {
		if (!ApiUpdateSwitch.isApiUpdated){
			return this.Remark;
		}else {
			return this.remark;
		}

	}

	public void setRemark(String remark) {
		if (!ApiUpdateSwitch.isApiUpdated){
			this.Remark = remark;
		}else {
			this.remark = remark;
		}

	}

	/**
	 * displayIdx is a string, so ordering by it is textual unless callers parse it. For example,
	 * "10" sorts before "9".
	 */
	public String getDisplayIdx() {
		if (!ApiUpdateSwitch.isApiUpdated){
			return this.DisplayIdx;
		}else {
			return this.displayIdx;
		}

	}

	public void setDisplayIdx(String displayIdx) {
		if (!ApiUpdateSwitch.isApiUpdated){
			this.DisplayIdx = displayIdx;
		}else {
			this.displayIdx = displayIdx;
		}

	}

}
