/*
 * Carries one payment record between the orderData table and Android components as nine nullable
 * string fields. writeToParcel and the CREATOR's createFromParcel write and read the fields in the
 * same fixed order, jsonString first and trade_date last. The two lists must be changed together,
 * or values will be read into the wrong fields.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderInfo implements Parcelable {
	
	/**
	 * 构造函数
	 */
	public OrderInfo(){
		// Only these two are set here. The other seven strings start as null by Java default, and
		// a null string stays null through a parcel round trip.
		jsonString = null;
		retriRefNum = null;
		
	}
	
	/**
	 * 需要序列化对象，因此该静态变量名称不可改变
	 */
	public static final Parcelable.Creator<OrderInfo> CREATOR = new Parcelable.Creator<OrderInfo>() {

		@Override
		public OrderInfo createFromParcel(Parcel source) {
			// Reads must follow the exact write order of writeToParcel, because a Parcel holds
			// values by position with no field names.
			OrderInfo task = new OrderInfo();
			task.jsonString = source.readString();
			
			task.retriRefNum = source.readString();
			
			task.trade_time = source.readString();
			task.amount = source.readString();
			
			task.member_no = source.readString();
			task.pos_sn = source.readString();
			
			task.business_code = source.readString();
			task.pan = source.readString();
			
			task.trade_date = source.readString();
			
			return task;
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return null;
		}

	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(jsonString);
		dest.writeString(retriRefNum);
		
		dest.writeString(trade_time);
		dest.writeString(amount);
		
		dest.writeString(member_no);
		dest.writeString(pos_sn);
		
		dest.writeString(business_code);
		dest.writeString(pan);
		
		dest.writeString(trade_date);
	}
	
	/**
	 * 序列化付款信息
	 */
	private String jsonString;
	/**
	 * 系统参考号
	 */
	private String retriRefNum;
	/**
	 * 交易时间
	 */
	private String trade_time;
	
	/**
	 * 交易日期
	 */
	private String trade_date;
	/**
	 * 交易金额
	 */
	private String amount;
	/**
	 * 商户号
	 */
	private String member_no;
	/**
	 * 终端号
	 */
	private String pos_sn;
	/**
	 * 业务代码
	 */
	private String business_code;
	/**
	 * 银行号
	 */
	private String pan;
	
	/**
	 * The getters and setters store and return the references as given, with no checks or
	 * trimming.
	 */
	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public String getRetriRefNum() {
		return retriRefNum;
	}

	public void setRetriRefNum(String retriRefNum) {
		this.retriRefNum = retriRefNum;
	}

	public String getTrade_time() {
		return trade_time;
	}

	public void setTrade_time(String trade_time) {
		this.trade_time = trade_time;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMember_no() {
		return member_no;
	}

	public void setMember_no(String member_no) {
		this.member_no = member_no;
	}

	public String getPos_sn() {
		return pos_sn;
	}

	public void setPos_sn(String pos_sn) {
		this.pos_sn = pos_sn;
	}

	public String getBusiness_code() {
		return business_code;
	}

	public void setBusiness_code(String business_code) {
		this.business_code = business_code;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getTrade_date() {
		return trade_date;
	}

	public void setTrade_date(String trade_date) {
		this.trade_date = trade_date;
	}
	

}
