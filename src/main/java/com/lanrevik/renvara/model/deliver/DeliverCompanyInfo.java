/*
 * Gson-mapped request of contract order number, order id, delivery type and delivery company, each
 * read from or written to the JSON key named in its annotation.
 */
package com.lanrevik.renvara.model.deliver;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** 
* 获取快递公司信息参数+合同订单编号
* 
*/
public class DeliverCompanyInfo implements Serializable {

	/**合同订单编号*/
	@SerializedName("thOrderNo")
	private String thOrderNo;
	/**
	* 订单编号
	*/
	@SerializedName("orderId")
	private String orderId;
	/**
	* 物流类型
	*/
	@SerializedName("deliveryType")
	private String deliveryType;
	/**
	 * Has no doc comment of its own; its JSON key is the same as the field name.
	 */
	@SerializedName("deliveryCompany")
	private String deliveryCompany;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getThOrderNo() {
		return thOrderNo;
	}

	public void setThOrderNo(String thOrderNo) {
		this.thOrderNo = thOrderNo;
	}

	public String getDeliveryCompany() {
		return deliveryCompany;
	}

	public void setDeliveryCompany(String deliveryCompany) {
		this.deliveryCompany = deliveryCompany;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

}
