/*
 * Adds a catalogue uid, parts-catalogue id and two names, and an item count to BaseMode, each
 * reached through a plain getter and setter. The fields are declared after their accessors.
 */
package com.lanrevik.renvara.model;

/**
 * 二级汽配分类列表
 */
public class TwoLevelCarpartCatalogModel extends BaseMode {
	/**
	 * 编号
	 */
	private String UID;
	
	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getPartsCatalogId() {
		return PartsCatalogId;
	}

	public void setPartsCatalogId(String partsCatalogId) {
		PartsCatalogId = partsCatalogId;
	}

	public String getItemCatalogName() {
		return ItemCatalogName;
	}

	public void setItemCatalogName(String itemCatalogName) {
		ItemCatalogName = itemCatalogName;
	}

	/**
	 * An int count that reads 0 until set.
	 */
	public int getItemCount() {
		return ItemCount;
	}

	public void setItemCount(int itemCount) {
		ItemCount = itemCount;
	}

	public String getPartsCatalogName() {
		return PartsCatalogName;
	}

	public void setPartsCatalogName(String partsCatalogName) {
		PartsCatalogName = partsCatalogName;
	}
	
	/**
	 * 配件目录编号
	 */
	private String PartsCatalogId;
	/**
	 * 配件目录名称
	 */
	private String ItemCatalogName;
	/**
	 * 配件个数
	 */
	private int ItemCount;
	/**
	 * Stored apart from ItemCatalogName; setting one leaves the other unchanged.
	 */
	private String  PartsCatalogName;
}
