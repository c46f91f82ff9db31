/*
 * Holds one payment log record: shop and order identifiers, trade method, card-reading mode,
 * amount, time, outcome, reference numbers, and terminal and device details. Both constructors set
 * every String field except tradeRef and payer to empty text. They also snapshot the app version,
 * phone model, OS version and network type from Constant and NetworkUtil. The caller then fills in
 * the remaining details through plain setters.
 */
package com.dortemex.mpos.charge.pos.model;

import com.dortemex.mpos.charge.pos.PosPayInit;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;

import java.io.Serializable;

public class PayLog implements Serializable {

	/**
	 * None of these pay-type codes is read or assigned anywhere in this class; they are public
	 * constants for callers.
	 */
	public static final String PAYTYPE_SHANGYING = "SyMPosPaying";
	public static final String PAYTYPE_TONGLIAN = "TlMPosPaying";
	public static final String PAYTYPE_YIPAY = "OnShopYiPay";
	public static final String PAYTYPE_YIPOS = "YIPOS";
	public static final String PAYTYPE_WEIXIN_SCAN_WZ ="WZOnShopWeiXinPaying";
	public static final String PAYTYPE_ALIPAY_SCAN_WZ ="WZOnShoplinePaying";
	public static final String PAYTYPE_WEIXIN_SCAN ="OnShopWeiXinPaying";
	public static final String PAYTYPE_ALIPAY ="OnShoplinePaying";
	public static final String PAYTYPE_ALIPAY_SCAN_SH = "SHOnShoplinePaying";
	public static final String PAYTYPE_WEIXIN_SCAN_SH = "SHOnShopWeiXinPaying";
	public static final String PAYTYPE_YUNPOS_LAKALA = "LakalaYunPos";
	public static final String PAYTYPE_YUNPOS_XUANLIAN = "XunLianYunPos";
	/**
	 * shopId and orderId start at 0, unlike the String fields, which the constructors set to empty
	 * text.
	 */
	private int shopId;
	private int orderId;
	private String orderNo;
	private String payMethod;		//交易方式，消费，退款等
	private String swipeType;
	/**
	 * Stored as a double, so amounts such as 0.1 are binary approximations and need formatting
	 * before display or comparison.
	 */
	private double sumMoney;
	private String tradeTime;
	private String tradeResult;
	private String tradeFailInfo;
	/**
	 * Neither constructor sets this, so it stays null until setTradeRef is called, unlike its
	 * neighbours.
	 */
	private String tradeRef;		//参考号
	private String tradeBuyer;		//银行卡号
	private String tradeQGD;		//强购单号
	private String merchantNo;		//商户号
	private String terminalNo;		//终端号
	private String posSn;			//机器sn号
	private String bankCardNo;		//刷卡界面的订单号
	private String appVersion;		//app版本号
	private String phoneName;		//手机名称
	private String phoneVersion;	//手机版本号
	private String netType;			//网络类型

	/**
	 * payer is also left null by both constructors.
	 */
	private String payer;

	public String getPayer() {
		return payer;
	}

	public void setPayer(String payer) {
		this.payer = payer;
	}

	/**
	 * Builds an empty record. netType needs PosPayInit.getInstance() to return an instance with a
	 * usable application context, so that setup must happen before any PayLog is created.
	 */
	public PayLog() {
		this.orderNo = "";
		this.swipeType = "";
		this.payMethod = "";
		this.sumMoney = 0;
		this.tradeTime = "";
		this.tradeResult = "";
		this.tradeFailInfo = "";
		this.tradeBuyer = "";
		this.tradeQGD = "";
		this.merchantNo = "";
		this.terminalNo = "";
		this.posSn = "";
		this.bankCardNo = "";
		// Context values are copied at construction; later reassignment of the Constant fields
		// does not change an existing record.
		this.appVersion = Constant.appversion;
		this.phoneName = Constant.moblietype;
		this.phoneVersion = Constant.sdkversion;
		// The network type is read once here, so it reflects the network when the record was
		// created, not when the trade completed.
		this.netType = NetworkUtil.getNetInfo(PosPayInit.getInstance().getApplicationContext());
	}

	/**
	 * Same defaults as the no-argument constructor, but seeds orderNo and swipeType from the
	 * caller; passing null replaces the empty-text default with null.
	 */
	public PayLog(String orderNo, String swipeType) {
		this.orderNo = orderNo;
		this.swipeType = swipeType;
		this.payMethod = "";
		this.sumMoney = 0;
		this.tradeTime = "";
		this.tradeResult = "";
		this.tradeFailInfo = "";
		this.tradeBuyer = "";
		this.tradeQGD = "";
		this.merchantNo = "";
		this.terminalNo = "";
		this.posSn = "";
		this.bankCardNo = "";
		this.appVersion = Constant.appversion;
		this.phoneName = Constant.moblietype;
		this.phoneVersion = Constant.sdkversion;
		this.netType = NetworkUtil.getNetInfo(PosPayInit.getInstance().getApplicationContext());
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public void setPayMethod(String payMethod) {
		this.payMethod = payMethod;
	}

	public String getSwipeType() {
		return swipeType;
	}

	public void setSwipeType(String swipeType) {
		this.swipeType = swipeType;
	}

	public double getSumMoney() {
		return sumMoney;
	}

	public void setSumMoney(double sumMoney) {
		this.sumMoney = sumMoney;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public String getTradeResult() {
		return tradeResult;
	}

	public void setTradeResult(String tradeResult) {
		this.tradeResult = tradeResult;
	}

	public String getTradeFailInfo() {
		return tradeFailInfo;
	}

	public void setTradeFailInfo(String tradeFailInfo) {
		this.tradeFailInfo = tradeFailInfo;
	}

	public String getTradeRef() {
		return tradeRef;
	}

	public void setTradeRef(String tradeRef) {
		this.tradeRef = tradeRef;
	}

	public String getTradeBuyer() {
		return tradeBuyer;
	}

	public void setTradeBuyer(String tradeBuyer) {
		this.tradeBuyer = tradeBuyer;
	}

	public String getTradeQGD() {
		return tradeQGD;
	}

	public void setTradeQGD(String tradeQGD) {
		this.tradeQGD = tradeQGD;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public String getPosSn() {
		return posSn;
	}

	public void setPosSn(String posSn) {
		this.posSn = posSn;
	}

	public String getBankCardNo() {
		return bankCardNo;
	}

	public void setBankCardNo(String bankCardNo) {
		this.bankCardNo = bankCardNo;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public String getPhoneVersion() {
		return phoneVersion;
	}

	public void setPhoneVersion(String phoneVersion) {
		this.phoneVersion = phoneVersion;
	}
}
