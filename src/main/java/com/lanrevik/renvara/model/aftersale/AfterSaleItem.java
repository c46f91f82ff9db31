/*
 * Plain holder for one after-sales list row: numbers and status as strings, creation and apply
 * times as java.util.Date. The money fields are strings, so nothing checks that totalPrice equals
 * oilMoney plus nonOilMoney.
 */
package com.lanrevik.renvara.model.aftersale;

import java.util.Date;

/** 
* 售后服务列表项
* 
*/
public class AfterSaleItem {

	/**售后单号*/
	private String afterSalesNo;
	/**创建时间*/
	private Date createTime;
	/**实际付款金额*/
	private String totalPrice;
	/**非油品金额*/
	private String nonOilMoney;
	/**油品金额*/
	private String oilMoney;
	/**订单编号*/
	private String orderNo;
	/**售后状态*/
	private String afterSalesStatus;
	/**申请时间*/
	private Date applyTime;
	/**商家名称*/
	private String traderName;

	public String getAfterSalesNo() {
		return afterSalesNo;
	}

	public void setAfterSalesNo(String afterSalesNo) {
		this.afterSalesNo = afterSalesNo;
	}

	/**
	 * Returns the stored Date itself, so a caller that changes it also changes this item.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * Keeps the caller's Date reference, so later changes made through that reference show up
	 * here.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getNonOilMoney() {
		return nonOilMoney;
	}

	public void setNonOilMoney(String nonOilMoney) {
		this.nonOilMoney = nonOilMoney;
	}

	public String getOilMoney() {
		return oilMoney;
	}

	public void setOilMoney(String oilMoney) {
		this.oilMoney = oilMoney;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getAfterSalesStatus() {
		return afterSalesStatus;
	}

	public void setAfterSalesStatus(String afterSalesStatus) {
		this.afterSalesStatus = afterSalesStatus;
	}

	public Date getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(Date applyTime) {
		this.applyTime = applyTime;
	}

	public String getTraderName() {
		return traderName;
	}

	public void setTraderName(String traderName) {
		this.traderName = traderName;
	}

}
