/*
 * Holds one hot-search keyword. UID, keywords, display order, search type and URL each have a
 * capitalised and a lower-case field. Their accessors choose between the two on every call by
 * ApiUpdateSwitch.isApiUpdated: the capitalised field when it is false, the lower-case one when it
 * is true. IID, the removal flag and the two dates have one field each and ignore the flag.
 */
package com.lanrevik.renvara.model;

import com.lanrevik.renvara.ApiUpdateSwitch;

/**
 * 热门搜索
 */
public class HotSearchModel extends BaseMode {
	private String IID;// 热门搜索对应的id
	private String UID;// 热词UID
	private String Keywords;// 热门关键字
	private String DisplayOrder;// 显示次序
	private String SearchType;// 关键字类型 1:搜索词 2：链接
	private String IsRemove;// 是否下架 1：下架
	private String CreatedDate;// 创建时间
	private String UpdatedDate;// 最后修改时间
	private String Url;// 当Type=2时，此为热词的链接

	// UID -> uid
	private String uid;
	// Keywords -> keywords
	private String keywords;
	// DisplayOrder -> displayOrder
	private String displayOrder;
	// SearchType -> searchType
	private String searchType;
	// Url -> url
	private String url;

	public String getIID() {
		return IID;
	}

	public void setIID(String IID) {
		this.IID = IID;
	}

	public String getUID() {
		if (!ApiUpdateSwitch.isApiUpdated)
			return UID;
		return uid;
	}

	public void setUID(String UID) {
		if (!ApiUpdateSwitch.isApiUpdated)
			this.UID = UID;
		else
			this.uid = UID;
	}

	public String getKeywords() {
		if (!ApiUpdateSwitch.isApiUpdated)
			return Keywords;
		return keywords;
	}

	public void setKeywords(String keywords) {
		if (!ApiUpdateSwitch.isApiUpdated)
			Keywords = keywords;
		else
			this.keywords = keywords;
	}

	public String getDisplayOrder() {
		if (!ApiUpdateSwitch.isApiUpdated)
			return DisplayOrder;
		return displayOrder;
	}

	public void setDisplayOrder(String displayOrder) {
		if (!ApiUpdateSwitch.isApiUpdated)
			DisplayOrder = displayOrder;
		else
			this.displayOrder = displayOrder;
	}

	/**
	 * The type is a string, so compare it with "1" or "2" as text. When it is "2", the link comes
	 * from getUrl, which follows the same flag rule.
	 */
	public String getSearchType() {
		if (!ApiUpdateSwitch.isApiUpdated)
			return SearchType;
		return searchType;
	}

	public void setSearchType(String searchType) {
		if (!ApiUpdateSwitch.isApiUpdated)
			SearchType = searchType;
		else
			this.searchType = searchType;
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

	public String getUrl() {
		if (!ApiUpdateSwitch.isApiUpdated)
			return Url;
		return url;
	}

	public void setUrl(String url) {
		if (!ApiUpdateSwitch.isApiUpdated)
			Url = url;
		else
			this.url = url;
	}

}
