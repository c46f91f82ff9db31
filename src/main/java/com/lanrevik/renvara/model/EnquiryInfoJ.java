/*
 * Serializable inquiry record: the requesting user, the inquiry number and time, the car name and
 * VIN, a part image and a list of part names, a description, three coded Integer states, a quote
 * countdown, a source requirement and an unread flag. Accessors pass values through unchanged; the
 * Integer fields stay null until set, while unRead defaults to false.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

/**
 * 询价信息JEntity
 */
public class EnquiryInfoJ implements Serializable {
	// 用户id
	private String uid;

	private String inquiryNo; // 询价单号

	private String enquiryTime;// 询价时间

	private String carName;// 车型名称
	private String vin;

	private String partImg;
	/**
	 * The getter returns this stored list reference as is, so changes made through it show up in
	 * this object.
	 */
	private List<String> partNameList;

	private String description;// 配件描述

	/**
	 * Integer rather than int, so callers must check for null before unboxing: evaluating
	 * getInquiryStatus() == 1 while the field is unset throws NullPointerException. The same holds
	 * for closedType, dataType and quoteTime.
	 */
	private Integer inquiryStatus;// 询价状态 1报价中  2询价结束

	private Integer closedType;// 询价关闭类型 1报价完成，2时间结束

	private Integer dataType;// 数据类型 1摄询价, 2转单

	/**
	 * Stored as given with no conversion; null means it was never set.
	 */
	private Integer quoteTime;// 距下次报价多久

	private String productSourceRequirement;

	/**
	 * Primitive boolean, so a new object reads as not unread until setUnRead(true) is called.
	 */
	private boolean unRead; // 是否未读

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getInquiryNo() {
		return inquiryNo;
	}

	public void setInquiryNo(String inquiryNo) {
		this.inquiryNo = inquiryNo;
	}

	public String getEnquiryTime() {
		return enquiryTime;
	}

	public void setEnquiryTime(String enquiryTime) {
		this.enquiryTime = enquiryTime;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getPartImg() {
		return partImg;
	}

	public void setPartImg(String partImg) {
		this.partImg = partImg;
	}

	public List<String> getPartNameList() {
		return partNameList;
	}

	public void setPartNameList(List<String> partNameList) {
		this.partNameList = partNameList;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getInquiryStatus() {
		return inquiryStatus;
	}

	public void setInquiryStatus(Integer inquiryStatus) {
		this.inquiryStatus = inquiryStatus;
	}

	public Integer getClosedType() {
		return closedType;
	}

	public void setClosedType(Integer closedType) {
		this.closedType = closedType;
	}

	public Integer getDataType() {
		return dataType;
	}

	public void setDataType(Integer dataType) {
		this.dataType = dataType;
	}

	public Integer getQuoteTime() {
		return quoteTime;
	}

	public void setQuoteTime(Integer quoteTime) {
		this.quoteTime = quoteTime;
	}

	public String getProductSourceRequirement() {
		return productSourceRequirement;
	}

	public void setProductSourceRequirement(String productSourceRequirement) {
		this.productSourceRequirement = productSourceRequirement;
	}

	public boolean isUnRead() {
		return unRead;
	}

	public void setUnRead(boolean unRead) {
		this.unRead = unRead;
	}
}
