/*
 * Carries the string parameters of a call (app, trade, order, amount, member and time values) as a
 * Parcelable, so it can pass between Android components. Callers build it with the no-arg
 * constructor and fill it through the setters. writeToParcel flattens appid through tradeType in a
 * fixed order. CREATOR rebuilds an instance through the private Parcel constructor, which reads
 * those values back in the same order.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CallInParameter implements Parcelable {

	private  String appid;

	private  String tradenum;

	private  String systemnum;

	private  String authnum;

	private  String orderid;

	private  String arg;

	private  String amount;

	private  String tradeOrin;

	private  String tradeOrinKey;

	private  String tradeType;

	private   String memberID;

	private   String memberPWD;
	
	private String memberIsCipher;

	private  String currenttime;


	private   String endtime;






	
	/**
	 * Public no-arg constructor used by callers, who then fill the fields through the setters.
	 */
	public CallInParameter(){

	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getTradenum() {
		return tradenum;
	}

	public void setTradenum(String tradenum) {
		this.tradenum = tradenum;
	}

	public String getSystemnum() {
		return systemnum;
	}

	public void setSystemnum(String systemnum) {
		this.systemnum = systemnum;
	}

	public String getAuthnum() {
		return authnum;
	}

	public void setAuthnum(String authnum) {
		this.authnum = authnum;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getArg() {
		return arg;
	}

	public void setArg(String arg) {
		this.arg = arg;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTradeOrin() {
		return tradeOrin;
	}

	public void setTradeOrin(String tradeOrin) {
		this.tradeOrin = tradeOrin;
	}

	public String getTradeOrinKey() {
		return tradeOrinKey;
	}

	public void setTradeOrinKey(String tradeOrinKey) {
		this.tradeOrinKey = tradeOrinKey;
	}

	public String getTradeType() {
		return tradeType;
	}

	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}



	public  String getMemberID() {
		return memberID;
	}

	public  void setMemberID(String memberID) {
		this.memberID = memberID;
	}

	public  String getMemberPWD() {
		return memberPWD;
	}

	public  void setMemberPWD(String memberPWD) {
		this.memberPWD = memberPWD;
	}
	
	public String getMemberIsCipher() {
		return memberIsCipher;
	}

	public void setMemberIsCipher(String memberIsCipher) {
		this.memberIsCipher = memberIsCipher;
	}

	public String getCurrenttime() {
		return currenttime;
	}


	public void setCurrenttime(String currenttime) {
		this.currenttime = currenttime;
	}


	public String getEndtime() {
		return endtime;
	}


	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}


	@Override
	public int describeContents() {
		return 0;
	}

	// 将属性存储在Parcel容器中
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel values have no names, so this write order is the contract that the Parcel
		// constructor reads back. Adding, removing or reordering a field here requires the same
		// change there.
		dest.writeString(appid);
		dest.writeString(tradenum);
		dest.writeString(systemnum);
		dest.writeString(authnum);
		dest.writeString(orderid);
		dest.writeString(arg);
		dest.writeString(amount);
		dest.writeString(tradeOrin);
		dest.writeString(tradeOrinKey);
		dest.writeString(tradeType);
	}

	// public static final Parcelable.Creator 的常量名不能改变
		public static final Parcelable.Creator<CallInParameter> CREATOR = new Parcelable.Creator<CallInParameter>() {
			// CREATOR must keep this exact name and stay public static, because the Parcelable
			// framework looks it up to rebuild instances.
			@Override
			public CallInParameter createFromParcel(Parcel source) {
				// Delegates to the private constructor, which consumes the strings in the order
				// writeToParcel produced them.
				return new CallInParameter(source);
			}
			@Override
			public CallInParameter[] newArray(int size) {
				// Returns an array of the requested size whose slots are all null.
				return new CallInParameter[size];
			}
		};
	// 读出属性
	private CallInParameter(Parcel pl) {
		// Each readString takes the next value in sequence. Reading in any order other than the
		// write order would put values into the wrong fields.
		appid = pl.readString();
		tradenum = pl.readString();
		systemnum = pl.readString();
		authnum = pl.readString();
		orderid = pl.readString();
		arg = pl.readString();
		amount = pl.readString();
		tradeOrin = pl.readString();
		tradeOrinKey = pl.readString();
		tradeType = pl.readString();
	}
}
