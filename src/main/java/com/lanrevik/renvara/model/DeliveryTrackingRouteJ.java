/*
 * Serializable record of one tracking step: the delivery company, the operation address, content
 * and time, a dataRequest string and a Chinese-language package status. Each field is a string
 * with a plain getter/setter and no parsing.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class DeliveryTrackingRouteJ implements Serializable {
	private String dataRequest;
	private String deliveryCompany;
	private String operationAddress;
	private String operationContent;
	/**
	 * operationTime is kept as text, so ordering steps by time requires parsing it first; this
	 * class does not.
	 */
	private String operationTime;
	/** 包裹当前状态(中文) */
	private String packageStatusCN;
	/**
	 * Declared after the fields but applies to the whole class; keep it at 1 unless the serialized
	 * form changes.
	 */
	private static final long serialVersionUID = 1L;
	public String getDataRequest() {
		return dataRequest;
	}

	public void setDataRequest(String dataRequest) {
		this.dataRequest = dataRequest;
	}

	public String getDeliveryCompany() {
		return deliveryCompany;
	}

	public void setDeliveryCompany(String deliveryCompany) {
		this.deliveryCompany = deliveryCompany;
	}

	public String getOperationAddress() {
		return operationAddress;
	}

	public void setOperationAddress(String operationAddress) {
		this.operationAddress = operationAddress;
	}

	public String getOperationContent() {
		return operationContent;
	}

	public void setOperationContent(String operationContent) {
		this.operationContent = operationContent;
	}

	public String getOperationTime() {
		return operationTime;
	}

	public void setOperationTime(String operationTime) {
		this.operationTime = operationTime;
	}

	public String getPackageStatusCN() {
		return packageStatusCN;
	}

	public void setPackageStatusCN(String packageStatusCN) {
		this.packageStatusCN = packageStatusCN;
	}
}
