/*
 * Holds the outcome of one transaction as plain mutable fields with getters and setters, and moves
 * it between Android components as a Parcelable. The fields cover type codes, the server return
 * code, the reversal and follow-up-query flags, the amount, account and merchant identifiers, and
 * receipt data. writeToParcel writes the fields in one fixed sequence, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same sequence, so the two lists
 * must change together. signPage and reserved are not part of that sequence.
 */
package com.norvedex.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交易返回参数
 *
 */
public class TradeResult implements Parcelable, Cloneable {

	/**
	 * Values stored in resultType: 0 means no result recorded yet, 1 means the server exchange
	 * succeeded, 2 means communication with the server failed, and 3 means communication with the
	 * terminal failed.
	 */
	public static int RESULTTYPE_NONE = 0;
	public static int RESULTTYPE_SUCCESS_COMMUNICATION_WITH_SERVER = 1;
	public static int RESULTTYPE_ERROR_COMMUNICATION_WITH_SERVER = 2;
	public static int RESULTTYPE_ERROR_COMMUNICATION_WITH_TERMINAL = 3;

	/**
	 * Every String field below except reserved starts as "", so a fresh instance returns empty
	 * strings rather than null from its getters.
	 */
	private int transactionType = 0; // 交易类型
	private int old_trans_type = 0; // 撤销查询 需要用原交易类型对交易进行分类
	/**
	 * Starts at RESULTTYPE_NONE, so a result that was never filled in reads back as 0.
	 */
	private int resultType = RESULTTYPE_NONE; // 交易返回结果类型，
	private String serverReturnCode = ""; // 交易返回码
	/**
	 * Both flags are parceled as a single byte each, written right after serverReturnCode.
	 */
	private boolean needVoid = false; // 是否需要冲正
	private boolean needLastQuery = false; // 是否需要查询上次异常交易
	private String resultDescription = "";
	private String failedDescription = ""; // 交易失败描述
	// 账户信息 等
	private int traceNumber = 0; // 流水号
	private String amount = ""; // 交易金额
	private String payPan = "";// 支付帐号
	private String telephone = ""; // 电话号码
	private String recivePan = ""; // 收款帐号
	// 返回的系统码

	private String merchant_id = ""; // 商户号
	private String terminal_id = ""; // 终端号
	private String tradedate = ""; // 日期
	private String tradetime = ""; // 时间
	private String retriRefNumber = ""; // 系统检索号
	private String authNumber = ""; // 授权码

	private String posSN = "";
	private String lBathch_no = "";
	private String expire_date = ""; // 有效日期
	private String bank_id = ""; // 收单行号
	private String bank_name = "";// 收单行名
	private String merchant_name = ""; // 商户名
	private String old_trace = "";
	private String trace = "";
	private String holder_name = ""; // 持卡人姓名
	private int invoice = 0; // 小票编号
	private String sign = ""; // 检验码
	private String orderid = ""; // 订单号
	private String tranfee = ""; // 交易费用
	private String addtnl_data = ""; // 附加字段
	/**
	 * Not written by writeToParcel, so an instance rebuilt from a Parcel has a null signPage
	 * whatever the sender held.
	 */
	private byte[] signPage; // 刷卡-- 签名单对象


	/**
	 * Has no initializer, so it starts as null unlike the other strings; it is also not parceled.
	 */
	private String reserved ; //终端返回的保留域 通信指令


	/**
	 * 默认构造方法
	 */
	public TradeResult() {

	}

	/**
	 * private构造方法用以接收序列化的消息
	 *
	 * @param in
	 */
	private TradeResult(Parcel in) {
		// Each read consumes the next value in the Parcel, so the order and types here must mirror
		// writeToParcel exactly; reading an int where a String was written would shift every field
		// after it.
		transactionType = in.readInt();
		old_trans_type = in.readInt();
		resultType = in.readInt();
		serverReturnCode = in.readString();
		// Any nonzero byte becomes true; writeToParcel only ever writes 1 for true and 0 for
		// false.
		needVoid = in.readByte() != 0;
		needLastQuery = in.readByte() != 0;
		resultDescription = in.readString();
		failedDescription = in.readString();
		traceNumber = in.readInt();
		amount = in.readString();
		payPan = in.readString();
		telephone = in.readString();
		recivePan = in.readString();
		merchant_id = in.readString();
		terminal_id = in.readString();
		tradedate = in.readString();
		tradetime = in.readString();
		retriRefNumber = in.readString();
		authNumber = in.readString();
		posSN = in.readString();
		lBathch_no = in.readString();
		expire_date = in.readString();
		bank_id = in.readString();
		bank_name = in.readString();
		merchant_name = in.readString();
		old_trace = in.readString();
		trace = in.readString();
		holder_name = in.readString();
		invoice = in.readInt();
		sign = in.readString();
		orderid = in.readString();
		// addtnl_data comes before tranfee here even though the fields are declared the other way
		// round, because that is the order writeToParcel uses.
		addtnl_data = in.readString();
		tranfee = in.readString();

	}

	public String getTranfee() {
		return tranfee;
	}

	public void setTranfee(String tranfee) {
		this.tranfee = tranfee;
	}

	public String getTradedate() {
		return tradedate;
	}

	public void setTradedate(String tradedate) {
		this.tradedate = tradedate;
	}

	public String getTradetime() {
		return tradetime;
	}

	public void setTradetime(String tradetime) {
		this.tradetime = tradetime;
	}

	public int getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	public int getResultType() {
		return resultType;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}

	public String getServerReturnCode() {
		return serverReturnCode;
	}

	public void setServerReturnCode(String serverReturnCode) {
		this.serverReturnCode = serverReturnCode;
	}

	public boolean isNeedVoid() {
		return needVoid;
	}

	public void setNeedVoid(boolean needVoid) {
		this.needVoid = needVoid;
	}

	public String getResultDescription() {
		return resultDescription;
	}

	public void setResultDescription(String resultDescription) {
		this.resultDescription = resultDescription;
	}

	public String getFailedDescription() {
		return failedDescription;
	}

	public void setFailedDescription(String failedDescription) {
		this.failedDescription = failedDescription;
	}

	public int getTraceNumber() {
		return traceNumber;
	}

	public void setTraceNumber(int traceNumber) {
		this.traceNumber = traceNumber;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPayPan() {
		return payPan;
	}

	public void setPayPan(String payPan) {
		this.payPan = payPan;
	}

	public String getRecivePan() {
		return recivePan;
	}

	public void setRecivePan(String recivePan) {
		this.recivePan = recivePan;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTerminal_id() {
		return terminal_id;
	}

	public void setTerminal_id(String terminal_id) {
		this.terminal_id = terminal_id;
	}

	public String getRetriRefNumber() {
		return retriRefNumber;
	}

	public void setRetriRefNumber(String retriRefNumber) {
		this.retriRefNumber = retriRefNumber;
	}

	public String getAuthNumber() {
		return authNumber;
	}

	public void setAuthNumber(String authNumber) {
		this.authNumber = authNumber;
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		// Returns 0 because none of the parceled fields is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order of writes is the contract with the Parcel constructor; a null set through a String
		// setter is written and read back as null rather than as the "" default.
		dest.writeInt(transactionType);
		dest.writeInt(old_trans_type);
		dest.writeInt(resultType);
		dest.writeString(serverReturnCode);
		// needVoid true becomes byte 1 and false becomes byte 0; the constructor reverses this
		// with a != 0 test.
		dest.writeByte((byte) (needVoid ? 1 : 0));
		dest.writeByte((byte) (needLastQuery ? 1 : 0));
		dest.writeString(resultDescription);
		dest.writeString(failedDescription);
		dest.writeInt(traceNumber);
		dest.writeString(amount);
		dest.writeString(payPan);
		dest.writeString(telephone);
		dest.writeString(recivePan);
		dest.writeString(merchant_id);
		dest.writeString(terminal_id);
		dest.writeString(tradedate);
		dest.writeString(tradetime);
		dest.writeString(retriRefNumber);
		dest.writeString(authNumber);
		dest.writeString(posSN);
		dest.writeString(lBathch_no);
		dest.writeString(expire_date);
		dest.writeString(bank_id);
		dest.writeString(bank_name);
		dest.writeString(merchant_name);
		dest.writeString(old_trace);
		dest.writeString(trace);
		dest.writeString(holder_name);
		dest.writeInt(invoice);
		dest.writeString(sign);
		dest.writeString(orderid);
		dest.writeString(addtnl_data);
		// Last value in the sequence, so a new field can be appended after it here and read after
		// tranfee in the constructor.
		dest.writeString(tranfee);
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getPosSN() {
		return posSN;
	}

	public void setPosSN(String posSN) {
		this.posSN = posSN;
	}

	public String getlBathch_no() {
		return lBathch_no;
	}

	public void setlBathch_no(String lBathch_no) {
		this.lBathch_no = lBathch_no;
	}

	public String getExpire_date() {
		return expire_date;
	}

	public void setExpire_date(String expire_date) {
		this.expire_date = expire_date;
	}

	public String getBank_id() {
		return bank_id;
	}

	public void setBank_id(String bank_id) {
		this.bank_id = bank_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getOld_trace() {
		return old_trace;
	}

	public void setOld_trace(String old_trace) {
		this.old_trace = old_trace;
	}

	public String getTrace() {
		return trace;
	}

	public void setTrace(String trace) {
		this.trace = trace;
	}

	public String getHolder_name() {
		return holder_name;
	}

	public void setHolder_name(String holder_name) {
		this.holder_name = holder_name;
	}

	public int getOld_trans_type() {
		return old_trans_type;
	}

	public void setOld_trans_type(int old_trans_type) {
		this.old_trans_type = old_trans_type;
	}

	public int getInvoice() {
		return invoice;
	}

	public void setInvoice(int invoice) {
		this.invoice = invoice;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getAddtnl_data() {
		return addtnl_data;
	}

	public void setAddtnl_data(String addtnl_data) {
		this.addtnl_data = addtnl_data;
	}

	public boolean isNeedLastQuery() {
		return needLastQuery;
	}

	public void setNeedLastQuery(boolean needLastQuery) {
		this.needLastQuery = needLastQuery;
	}

	public String getReserved() {
		return reserved;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	/**
	 * 设置获取签名图片
	 */
	public byte[] getSignPage() {
		// Returns the array held in the field, so changes made by the caller are seen by this
		// object.
		return signPage;
	}

	public void setSignPage(byte[] signPage) {
		this.signPage = signPage;
	}

	/**
	 * (non-Javadoc)
	 *
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	public static final Parcelable.Creator<TradeResult> CREATOR = new Parcelable.Creator<TradeResult>() {

		@Override
		public TradeResult createFromParcel(Parcel source) {
			// Delegates to the private constructor, which is the only way a Parcel becomes a
			// TradeResult.
			return new TradeResult(source);
		}

		@Override
		public TradeResult[] newArray(int size) {
			// Every slot of the returned array is null until the framework fills it.
			return new TradeResult[size];
		}

	};


}
