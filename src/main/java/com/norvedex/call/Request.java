/*
 * Carries the inputs of one trade request as mutable fields with plain getters and setters. These
 * cover order and amount data, device, merchant and terminal identifiers, query date ranges, login
 * credentials, the original trade's references, and the callback handlers for signature, receipt,
 * communication and printing. Every setter stores the given reference as is and every getter
 * returns it unchanged. A field that was never set reads as null, 0 or false. Callers fill in only
 * the fields their trade needs and then pass the object on.
 */
package com.norvedex.call;

import android.content.Context;

import com.norvedex.core.model.OrderInfo;
import com.norvedex.core.model.TraceData;
import com.norvedex.trade.TradeInterfaces;
import com.landicorp.mpos.allinpay.reader.model.AIPDeviceInfo;

import java.io.InputStream;

public class Request {

	/*
	 * 请求的输入参数
	 */
	// ---------------------------------------------公共交易参数-----------------------------------------------
	private Context context; // 应用的context
	private String orderId; // 交易订单号
	/**
	 * Nothing here ties the trade type to which other fields must be filled in.
	 */
	private int tradeType; // 交易类型
	/**
	 * Kept as a string. This class checks neither its format nor its range.
	 */
	private String amount;
	private AIPDeviceInfo deviceInfo; // 设备信息

	private String arg; // 分装订单信息xml 或json字符串
	private String businessCode; // 交易代码：
	private String member_no; // 会员号 商户号
	private String holder_name;
	private String startDate;
	private String endDate;// 如果是查询或汇总
	private TradeInterfaces.SignatureHandler signatureListener; // 电子签名接口
	private TradeInterfaces.ReceiptHandler receiptListener;// 显示支付确认接口
	private TradeInterfaces.CommunicationHandler communicationListener; // 数据发送接口
	private TradeInterfaces.PrintHandler printHandler; // 打印信息 签名确认 成功失败提示
														// 的一些提示界面打印使用
	private TraceData traceData;
	/**
	 * Only the reference is kept. This class never reads from, opens or closes the stream.
	 */
	private InputStream insStream;
	private String userName;
	/**
	 * Stored as given and kept for as long as this object is reachable.
	 */
	private String password;
	private boolean isLogin;
	private String tradeOrin; // 交易订单号
	private String tradeOrinKey; // 交易订单号key值
	/**
	 * The array itself is stored and returned, so any change the caller makes to it shows through
	 * getBuffer.
	 */
	private byte[] buffer;
	private String merchant_id;
	private String terminal_id;
	private OrderInfo orderInfo;
	private String order_num;
	private String smData; // 流水推送发送的数据

	/*
	 * 请求的输入参数
	 */
	// ---------------------------------------------公共交易参数-----------------------------------------------

	private String tnlData;
	/**
	 * The fields from here down are filled only for the trades that need them and stay null or 0
	 * otherwise.
	 */
	private String discount;
	private String telephone;
	private String account2;
	private String pan;
	private String date;
	private String retriRefNum;
	/**
	 * These two fields, unlike the rest, are package-private, so other classes in this package can
	 * read them without the getters. Both default to 0.
	 */
	int oldTrace; // 原凭证号
	int oldTraceNum; // 原批次号

	/**
	 * Takes any int. No range or code check is made.
	 */
	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	public int getTradeType() {
		return tradeType;
	}

	public void setDeviceInfo(AIPDeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;

	}

	public AIPDeviceInfo getDeviceInfo() {
		return this.deviceInfo;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return this.context;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAmount() {
		return this.amount;
	}

	/**
	 * The four handler accessors are named after the handler type plus "Listener", not after the
	 * fields they set.
	 */
	public void setSignatureHandlerListener(
			TradeInterfaces.SignatureHandler signatureListener) {
		this.signatureListener = signatureListener;
	}

	public TradeInterfaces.SignatureHandler getSignatureHandlerListener() {
		return this.signatureListener;
	}

	public void setReceiptHandlerListener(
			TradeInterfaces.ReceiptHandler receiptListener) {
		this.receiptListener = receiptListener;
	}

	public TradeInterfaces.ReceiptHandler getReceiptHandlerListener() {
		return this.receiptListener;
	}

	public void setCommunicationHandlerListener(
			TradeInterfaces.CommunicationHandler communicationListener) {
		this.communicationListener = communicationListener;
	}

	public TradeInterfaces.CommunicationHandler getCommunicationHandlerListener() {
		return this.communicationListener;
	}

	/**
	 * Stores the print handler despite the "RequestPaper" name. getRequestPaperListener returns
	 * the same object.
	 */
	public void setRequestPaperListener(
			TradeInterfaces.PrintHandler printHandler) {
		this.printHandler = printHandler;
	}

	public TradeInterfaces.PrintHandler getRequestPaperListener() {
		return this.printHandler;
	}

	public void setArg(String arg) {
		this.arg = arg;
	}

	public String getArg() {
		return this.arg;
	}

	/**
	 * Writes the tnlData field. The accessor names spell it in upper case.
	 */
	public void setTNLData(String tnlData) {
		this.tnlData = tnlData;
	}

	public String getTNLData() {
		return this.tnlData;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getDiscount() {
		return this.discount;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTelephone() {
		return this.telephone;
	}

	public void setAccount2(String account2) {
		this.account2 = account2;
	}

	public String getAccount2() {
		return this.account2;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return this.date;
	}

	/**
	 * The setters for the original trace and batch numbers take plain ints, so leading zeros in
	 * the source value are lost.
	 */
	public void setOldTrace(int oldTrace) {
		this.oldTrace = oldTrace;
	}

	public int getOldTrace() {
		return this.oldTrace;
	}

	public void setOldTraceNum(int oldTraceNum) {
		this.oldTraceNum = oldTraceNum;
	}

	public int getOldTraceNum() {
		return this.oldTraceNum;
	}

	public void setRetriRefNum(String retriRefNum) {
		this.retriRefNum = retriRefNum;
	}

	public String getRetriRefNum() {
		return this.retriRefNum;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getPan() {
		return this.pan;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	public String getMember_no() {
		return member_no;
	}

	public void setMember_no(String member_no) {
		this.member_no = member_no;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getHolder_name() {
		return holder_name;
	}

	public void setHolder_name(String holder_name) {
		this.holder_name = holder_name;
	}

	public TraceData getTraceData() {
		return traceData;
	}

	public void setTraceData(TraceData traceData) {
		this.traceData = traceData;
	}

	public InputStream getInsStream() {
		return insStream;
	}

	public void setInsStream(InputStream insStream) {
		this.insStream = insStream;
	}

	/**
	 * Reads the isLogin field. setLogin is its only writer in this class.
	 */
	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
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

	/**
	 * Returns the very array last set, or null.
	 */
	public byte[] getBuffer() {
		return buffer;
	}

	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getTerminal_id() {
		return terminal_id;
	}

	public void setTerminal_id(String terminal_id) {
		this.terminal_id = terminal_id;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	/**
	 * The push data string is passed through unchanged.
	 */
	public String getSmData() {
		return smData;
	}

	public void setSmData(String smData) {
		this.smData = smData;
	}

}
