/*
 * Serializable holder for a payment limit check: the user, an IsQplPay code, a Tips message, the
 * available Quota, the order's TotalFinalPrice, a callback URL and the trader UID. It only stores
 * values; no comparison of Quota against TotalFinalPrice happens in this class.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * 校验额度类
 *
 */
public class LimitPay implements Serializable {
	private static final long serialVersionUID = 1L;
	private String UserId;
	private String UserName;
	private int IsQplPay;
	private String Tips;
	/**
	 * Both amounts are doubles, so compare them with rounding or a tolerance; 0.1 + 0.2 is not
	 * exactly 0.3 in double arithmetic.
	 */
	private double Quota;
	private double TotalFinalPrice;
	private String CallBackUrl;
	private String TraderUID;

	public void setUserId(String UserId) {
		this.UserId = UserId;
	}

	public String getUserId() {
		return this.UserId;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public String getUserName() {
		return this.UserName;
	}

	public void setIsQplPay(int IsQplPay) {
		this.IsQplPay = IsQplPay;
	}

	public int getIsQplPay() {
		return this.IsQplPay;
	}

	public void setTips(String Tips) {
		this.Tips = Tips;
	}

	public String getTips() {
		return this.Tips;
	}

	public void setQuota(double Quota) {
		this.Quota = Quota;
	}

	public double getQuota() {
		return this.Quota;
	}

	public void setTotalFinalPrice(double TotalFinalPrice) {
		this.TotalFinalPrice = TotalFinalPrice;
	}

	public double getTotalFinalPrice() {
		return this.TotalFinalPrice;
	}

	public void setCallBackUrl(String CallBackUrl) {
		this.CallBackUrl = CallBackUrl;
	}

	public String getCallBackUrl() {
		return this.CallBackUrl;
	}

	public void setTraderUID(String TraderUID) {
		this.TraderUID = TraderUID;
	}

	public String getTraderUID() {
		return this.TraderUID;
	}

}
