/*
 * Holds a delivery method's name, remark, sort order, distances, icon and a list of
 * DeliveryFeeDetailList entries, and can be duplicated through clone.
 */
package com.lanrevik.renvara.model;

import java.util.List;

public class DeliveryFeeDetail extends BaseMode implements Cloneable {
	
	private String DeliveryName;
	private String Remark;
	private int Sort;
	private int MaxServiceDistance;
	private int CurrentDistance;
	/**
	 * getList and setList pass this reference through unchanged, so a caller's edits to the list
	 * show up in this object.
	 */
	private List<DeliveryFeeDetailList> list;
	private String Icon;
	
	public String getDeliveryName() {
		return DeliveryName;
	}
	
	public void setDeliveryName(String deliveryName) {
		DeliveryName = deliveryName;
	}
	
	public String getRemark() {
		return Remark;
	}
	
	public void setRemark(String remark) {
		Remark = remark;
	}
	
	public int getSort() {
		return Sort;
	}
	
	public void setSort(int sort) {
		Sort = sort;
	}

	public String getIcon() {
		return Icon;
	}

	public void setIcon(String icon) {
		Icon = icon;
	}

	public int getMaxServiceDistance() {
		return MaxServiceDistance;
	}

	public void setMaxServiceDistance(int maxServiceDistance) {
		MaxServiceDistance = maxServiceDistance;
	}

	public int getCurrentDistance() {
		return CurrentDistance;
	}

	public void setCurrentDistance(int currentDistance) {
		CurrentDistance = currentDistance;
	}

	public List<DeliveryFeeDetailList> getList() {
		return list;
	}

	public void setList(List<DeliveryFeeDetailList> list) {
		this.list = list;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		DeliveryFeeDetail detail;
		try {
			// Whatever copying BaseMode or Object performs applies here; this method adds no
			// separate copy of list.
			detail = (DeliveryFeeDetail) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
			detail = null;
		}
		return detail;
	}
}
