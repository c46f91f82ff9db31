/*
 * Holds one row of a page resource layout, made up of user and item ids, image paths, XML and div
 * structure strings and style ids, together with the ResourceInfo entries that belong to the row.
 * Most accessors only store or return a field. setStyleBaseId also calls the inherited
 * setMOD_ETTYPE(1), so filling that field changes state kept in BaseMode.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * @ClassName RowResourceInfo
 * 
 */
public class RowResourceInfo extends BaseMode implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 用户ID
	 */
	private String UID;
	/**
	 * 页面图片展现路径地址
	 */
	private String ImagesUrl;
	/**
	 * 批量修改款式XML结构
	 */
	private String XmlStruct;	
	/**
	 * 页面分层结构
	 */
	private String DivStruct;	
	
	/**
	 * 实ITEM ID
	 */
	private String IID;
	/**
	 * 预览资源ID
	 */
	private String ResourceMarkId;
	/**
	 * 款式基础ID
	 */
	private String StyleBaseId;
	/**
	 * 显示顺序
	 */
	private String DisplayOrder;
	/**
	 * 是否删除[0正常，1删除]
	 */		
	private String IsRemove;
	/**
	 * 创建时间
	 */	
	private String CreatedDate;
	/**
	 * 修改时间
	 */
	private String UpdatedDate;
	private String imgUrl;
	
	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	private int IsShowLen ;
	
	public int getIsShowLen() {
		return IsShowLen;
	}

	public void setIsShowLen(int isShowLen) {
		IsShowLen = isShowLen;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getImagesUrl() {
		return ImagesUrl;
	}

	public void setImagesUrl(String imagesUrl) {
		ImagesUrl = imagesUrl;
	}

	public String getXmlStruct() {
		return XmlStruct;
	}

	public void setXmlStruct(String xmlStruct) {
		XmlStruct = xmlStruct;
	}

	public String getDivStruct() {
		return DivStruct;
	}

	public void setDivStruct(String divStruct) {
		DivStruct = divStruct;
	}

	public String getIID() {
		return IID;
	}

	public void setIID(String iID) {
		IID = iID;
	}

	public String getResourceMarkId() {
		return ResourceMarkId;
	}

	public void setResourceMarkId(String resourceMarkId) {
		ResourceMarkId = resourceMarkId;
	}

	public String getStyleBaseId() {
		return StyleBaseId;
	}

	public void setStyleBaseId(String styleBaseId) {
		// This runs before StyleBaseId is assigned, and it runs on every call, even when the value
		// is null. Any code that fills this bean field by field triggers the call whenever it sets
		// the style base id.
		setMOD_ETTYPE(1);
		StyleBaseId = styleBaseId;
	}

	/**
	 * DisplayOrder is a String here, so sorting rows by this getter compares text: "10" sorts
	 * before "9" unless the caller parses it first.
	 */
	public String getDisplayOrder() {
		return DisplayOrder;
	}

	public void setDisplayOrder(String displayOrder) {
		DisplayOrder = displayOrder;
	}

	public String getIsRemove() {
		return IsRemove;
	}

	public void setIsRemove(String isRemove) {
		IsRemove = isRemove;
	}

	public String getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(String createdDate) {
		CreatedDate = createdDate;
	}

	public String getUpdatedDate() {
		return UpdatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		UpdatedDate = updatedDate;
	}

	/**
	 * This field is declared after its accessors, getBgColor and setBgColor near the top of the
	 * class. It stays null until set.
	 */
	private String bgColor;
	
	/**
	 * The list starts empty, so getResourceInfos never returns null unless setResourceInfos is
	 * passed null.
	 */
	private ArrayList<ResourceInfo> resourceInfos=new ArrayList<ResourceInfo>();

	/**
	 * Returns the stored list itself, not a copy, so adding to or removing from it changes this
	 * row.
	 */
	public ArrayList<ResourceInfo> getResourceInfos() {
		return resourceInfos;
	}

	/**
	 * Keeps the caller's list reference, so later changes made through either side are shared.
	 */
	public void setResourceInfos(ArrayList<ResourceInfo> resourceInfos) {
		this.resourceInfos = resourceInfos;
	}
		
}
