/*
 * Input for starting a contactless (qPBOC) transaction: trade type, online flag, amounts, date and
 * time. Each field is an object type, starts null and has a setter that accepts null. Here
 * forceOnline is a byte flag, 0 or 1, instead of a Boolean. No value is checked.
 */
package com.landicorp.mpos.allinpay.reader.model;

public class MPosAIPQPBOCStartTradeParameter {
	//一个字节，0--消费，0x20分期
	private Byte tradeType;
	//是否强制走联机，0非强制,1强制
	private Byte forceOnline;
	//字符串,授权金额
	private String tradeAmount;
	//其他金额，一般不用传
	private String otherAmount;
	//YYYYMMDD 8位日期
	private String date;
	//HHMMss 6位时间
	private String time;
	
	public Byte getTradeType() {
		return tradeType;
	}
	public void setTradeType(Byte tradeType) {
		this.tradeType = tradeType;
	}
	public Byte getForceOnline() {
		return forceOnline;
	}
	public void setForceOnline(Byte forceOnline) {
		this.forceOnline = forceOnline;
	}
	public String getTradeAmount() {
		return tradeAmount;
	}
	public void setTradeAmount(String tradeAmount) {
		this.tradeAmount = tradeAmount;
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
