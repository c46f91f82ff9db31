/*
 * Serializable record of one sale: order, page, product, setting and SMS values, all kept as
 * strings. Identity is narrower than the data: equals and hashCode look only at setingid. Two
 * sales with different order_id but the same setingid therefore count as duplicates, and a HashSet
 * keeps just one of them.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/** 
* 小能销售数据
* 
*/
public class XiaoNeng_Sale implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_id;
	private String page_title;
	private String product_name;
	private String product_id;
	private String product_price;
	private String product_url;
	private String seting_date;
	/**
	 * Starts as "0" rather than null, so a sale read before setLast_sms is called still yields a
	 * value.
	 */
	private String last_sms = "0";
	private String setingid;
	private String setingName;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getPage_title() {
		return page_title;
	}

	public void setPage_title(String page_title) {
		this.page_title = page_title;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getProduct_price() {
		return product_price;
	}

	public void setProduct_price(String product_price) {
		this.product_price = product_price;
	}

	public String getProduct_url() {
		return product_url;
	}

	public void setProduct_url(String product_url) {
		this.product_url = product_url;
	}

	public String getSeting_date() {
		return seting_date;
	}

	public void setSeting_date(String seting_date) {
		this.seting_date = seting_date;
	}

	public String getLast_sms() {
		return last_sms;
	}

	public void setLast_sms(String last_sms) {
		this.last_sms = last_sms;
	}

	public String getSetingid() {
		return setingid;
	}

	public void setSetingid(String setingid) {
		this.setingid = setingid;
	}

	public String getSetingName() {
		return setingName;
	}

	public void setSetingName(String setingName) {
		this.setingName = setingName;
	}

	/**
	 * Compares only setingid: with a = {order_id "1", setingid "S"} and b = {order_id "2",
	 * setingid "S"}, a.equals(b) is true.
	 */
	@Override
	public boolean equals(Object key) {
		if (key == null)
			return false;
		if (!(key instanceof XiaoNeng_Sale))
			return false;
		XiaoNeng_Sale other = (XiaoNeng_Sale) key;
		// Two null setingid values count as equal, so every sale without a setting id matches
		// every other.
		return other.setingid == null ? this.setingid == null : other.setingid.equals(this.setingid);
	}

	@Override
	public int hashCode() {
		// Must stay in step with equals: a null setingid hashes to 0, the same as any other null,
		// and equal ids give equal hashes.
		return this.setingid == null ? 0 : this.setingid.hashCode();
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
