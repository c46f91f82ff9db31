/*
 * Serializable configuration row for one tab in a group: its name, display position, remark, must,
 * removed and activated markers, and a data source type with its parameter. Values are stored
 * exactly as set, with no checks or defaults.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 *
 * 线路配置
 */
public class LineDirectTab implements Serializable {
	private static final long serialVersionUID = 1L;
	private String UID; // string 全局唯一标识
	private String GroupId; // string 分组Id
	private String TabName; // string tab名称
	/**
	 * IsMust, IsRemove and IsActivated are Strings rather than booleans, so tests on them are text
	 * comparisons, and each is null when unset.
	 */
	private String IsMust; // string 不可编程 必须项
	/**
	 * Sorting tabs by DisplayIdx is numeric since it is an int; unset tabs read 0 and come first
	 * in ascending order.
	 */
	private int DisplayIdx; // int 排列序号  顺序
	private String Remark; // string 备注
	private String IsRemove; // string 不可编程 删除标记位
	private String IsActivated; // string 激活标记位 可编程 
	/**
	 * A primitive int, so an unset tab reads 0, which is neither of the two listed values.
	 */
	private int DataSourcesType; // int 1:品牌 2:产品Id
	private String SourcesParameter; // string 数据源参数
	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getUID() {
		return this.UID;
	}

	public void setGroupId(String GroupId) {
		this.GroupId = GroupId;
	}

	public String getGroupId() {
		return this.GroupId;
	}

	public void setTabName(String TabName) {
		this.TabName = TabName;
	}

	public String getTabName() {
		return this.TabName;
	}

	public void setIsMust(String IsMust) {
		this.IsMust = IsMust;
	}

	public String getIsMust() {
		return this.IsMust;
	}

	public void setDisplayIdx(int DisplayIdx) {
		this.DisplayIdx = DisplayIdx;
	}

	public int getDisplayIdx() {
		return this.DisplayIdx;
	}

	public void setRemark(String Remark) {
		this.Remark = Remark;
	}

	public String getRemark() {
		return this.Remark;
	}

	public void setIsRemove(String IsRemove) {
		this.IsRemove = IsRemove;
	}

	public String getIsRemove() {
		return this.IsRemove;
	}

	public void setIsActivated(String IsActivated) {
		this.IsActivated = IsActivated;
	}

	public String getIsActivated() {
		return this.IsActivated;
	}

	public void setDataSourcesType(int DataSourcesType) {
		this.DataSourcesType = DataSourcesType;
	}

	public int getDataSourcesType() {
		return this.DataSourcesType;
	}

	public void setSourcesParameter(String SourcesParameter) {
		this.SourcesParameter = SourcesParameter;
	}

	public String getSourcesParameter() {
		return this.SourcesParameter;
	}
}
