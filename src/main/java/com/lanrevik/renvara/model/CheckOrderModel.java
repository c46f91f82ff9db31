/*
 * Holds order-check data on top of BaseMode: order numbers, order IDs, the total price, a timeout,
 * an order number list and a URL. All of them are plain strings with pass-through accessors.
 */
package com.lanrevik.renvara.model;

public class CheckOrderModel extends BaseMode {

	private String orderNos;

	/**
	 * totalPrice and orderTimeout are strings, so any calculation or comparison needs the caller
	 * to parse them first.
	 */
	private String totalPrice;
	
	private String orderIds;
	
	private String orderTimeout;
	
	/**
	 * Here orderNoList is a single String, unlike the List<String> of the same name in
	 * CheckMergeModel, so a value cannot be assigned directly from one class to the other.
	 */
	private String orderNoList;
	
	private String url;


	public String getOrderNos() {
		return orderNos;
	}

	public void setOrderNos(String orderNos) {
		this.orderNos = orderNos;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getOrderIds() {
		return orderIds;
	}

	public void setOrderIds(String orderIds) {
		this.orderIds = orderIds;
	}

	public String getOrderNoList() {
		return orderNoList;
	}

	public void setOrderNoList(String orderNoList) {
		this.orderNoList = orderNoList;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOrderTimeout() {
		return orderTimeout;
	}

	public void setOrderTimeout(String orderTimeout) {
		this.orderTimeout = orderTimeout;
	}
}
