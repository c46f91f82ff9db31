/*
 * Input for starting an EMV transaction: which card types are blocked, the online rule,
 * transaction type, amounts, date and time. The three block flags are primitive and default to
 * false. forceOnline and transactionType are boxed and stay null until set, so null means the
 * caller did not give them. Amount, date and time are kept as strings with no format check.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPEMVStartParameter {
	//是否禁止磁条卡
	private boolean forbidMagicCard ; 
	//是否禁止接触式卡
	private boolean forbidContactCard ;
	//是否禁止非接触式卡
	private boolean forbidContactlessCard ;
	//是否强制联机
	private Boolean forceOnline;
	//如果不传此字段，使用native的交易属性。传0---消费，传20---分期
	private Byte transactionType;
	//授权金额
	private String authorizedAmount;
	//其他金额(返现金额)
	private String otherAmount;
	//YYYYMMDD 8位日期。
	private String date;
	// HHMMss 6位时间。
	private String time;
	public boolean isForbidMagicCard() {
		return forbidMagicCard;
	}
	public void setForbidMagicCard(boolean forbidMagicCard) {
		this.forbidMagicCard = forbidMagicCard;
	}
	public boolean isForbidContactCard() {
		return forbidContactCard;
	}
	public void setForbidContactCard(boolean forbidContactCard) {
		this.forbidContactCard = forbidContactCard;
	}
	public boolean isForbidContactlessCard() {
		return forbidContactlessCard;
	}
	public void setForbidContactlessCard(boolean forbidContactlessCard) {
		this.forbidContactlessCard = forbidContactlessCard;
	}

	/**
	 * Returns Boolean, so null here means the value was never set, which differs from false.
	 */
	public Boolean getForceOnline() {
		return forceOnline;
	}
	/**
	 * Takes a primitive argument, so this setter cannot put back the unset null state.
	 */
	public void setForceOnline(boolean forceOnline) {
		this.forceOnline = forceOnline;
	}
	public Byte getTransactionType() {
		return transactionType;
	}
	public void setTransactionType(byte transactionType) {
		this.transactionType = transactionType;
	}
	public String getAuthorizedAmount() {
		return authorizedAmount;
	}
	public void setAuthorizedAmount(String authorizedAmount) {
		this.authorizedAmount = authorizedAmount;
	}
	public String getOtherAmount() {
		return otherAmount;
	}
	public void setOtherAmount(String otherAmount) {
		this.otherAmount = otherAmount;
	}

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
	
	
}
