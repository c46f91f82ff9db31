/*
 * Holds merged-payment data on top of BaseMode: the order numbers paid together, a remark, the
 * total final amount as a string and the haveExOrder flag.
 */
package com.lanrevik.renvara.model;

import java.util.List;

/**
 * 
 * 合并付款bean
 */
public class CheckMergeModel extends BaseMode {

	/**
	 * orderNoList stays null until it is set, so callers that iterate it need a null check. The
	 * setter keeps the given list reference.
	 */
	private List<String> orderNoList;

	private String remark;
	
	private String totalFinalAmount;	
	
	/**
	 * haveExOrder defaults to false when no value is set.
	 */
	private boolean haveExOrder;
	
		
	public boolean isHaveExOrder() {
		return haveExOrder;
	}

	public void setHaveExOrder(boolean haveExOrder) {
		this.haveExOrder = haveExOrder;
	}
	
	
	public List<String> getOrderNoList() {
		return orderNoList;
	}

	public void setOrderNoList(List<String> orderNoList) {
		this.orderNoList = orderNoList;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTotalFinalAmount() {
		return totalFinalAmount;
	}

	public void setTotalFinalAmount(String totalFinalAmount) {
		this.totalFinalAmount = totalFinalAmount;
	}
}
