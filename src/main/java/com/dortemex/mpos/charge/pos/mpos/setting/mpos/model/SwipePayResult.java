/*
 * Serializable bean of string fields (order number, money, terminal and merchant numbers, device
 * and address details), each with a plain getter and setter. Identity in hashed collections comes
 * from equals and hashCode. These compare only orderNo, tag and cankaohao, and otherwise fall back
 * to object identity.
 */
package com.dortemex.mpos.charge.pos.mpos.setting.mpos.model;

import android.text.TextUtils;

import java.io.Serializable;

public class SwipePayResult implements Serializable {

	private String nettype;
	private String appVersion;
	private String shopId;
	private String paytype;
	private String orderNo;
	private String money;
	private String cankaohao;
	private String info;
	private String qiangoudan;

	public String getNettype() {
		return nettype;
	}

	public void setNettype(String nettype) {
		this.nettype = nettype;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getShopId() {
		return shopId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	private String devicename;

	public String getOrderNo() {
		return orderNo;
	}

	public String getMoney() {
		return money;
	}

	public String getCankaohao() {
		return cankaohao;
	}

	public String getInfo() {
		return info;
	}

	public String getQiangoudan() {
		return qiangoudan;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setCankaohao(String cankaohao) {
		this.cankaohao = cankaohao;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	private String terminalNo;
	private String merchantNo;

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public void setQiangoudan(String qiangoudan) {
		this.qiangoudan = qiangoudan;
	}

	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	private String tradeAddress;
	private String mobiletype;
	private String sdkversion;
	
	public String getTradeAddress() {
		return tradeAddress;
	}

	public String getMobiletype() {
		return mobiletype;
	}

	public String getSdkversion() {
		return sdkversion;
	}

	public void setMobiletype(String mobiletype) {
		this.mobiletype = mobiletype;
	}

	public void setSdkversion(String sdkversion) {
		this.sdkversion = sdkversion;
	}

	public void setTradeAddress(String tradeAddress) {
		this.tradeAddress = tradeAddress;
	}

	@Override
	public boolean equals(Object o) {
		// A field comparison happens only when the argument is a SwipePayResult and this object's
		// cankaohao is non-empty. Every other case drops to Object identity at the bottom.
		if (o instanceof SwipePayResult) {
			SwipePayResult swp = (SwipePayResult) o;
			// In this branch orderNo must be non-null on this side, because equals is called on
			// it.
			if(!TextUtils.isEmpty(cankaohao)){
				// With a non-empty tag, all three must match. For example, orderNo "A1", cankaohao
				// "C" and tag "T" equal another object only if it has exactly those three values.
				if (!TextUtils.isEmpty(this.tag)) {
					return orderNo.equals(swp.orderNo)&&cankaohao.equals(swp.getCankaohao())&&tag.equals(swp.tag);
				}
				// With this tag null or empty, cankaohao is not compared. TextUtils.equals counts
				// two null tags as equal but treats "" and null as different.
				return orderNo.equals(swp.orderNo)&&TextUtils.equals(tag, swp.tag);
			}
		}
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Combines only orderNo and tag, the two fields checked on both field-comparison paths of
		// equals, so objects equal by those paths share a hash. A null field contributes 0; for
		// example, both null gives 0.
		return 31 * (orderNo == null ? 0 : orderNo.hashCode()) + (tag == null ? 0 : tag.hashCode());
	}

}
