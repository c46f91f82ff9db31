/*
 * Carries the result of a card payment back to callers: order number, amount as text, reference
 * number, notes and a tag. It also holds shop, app, device, network, address and phone details
 * gathered when it is constructed. Three filled constructors differ by channel. One takes the pay
 * type from the caller; the other two fix it to "sypay" or "allinpay" and also record merchant and
 * terminal numbers. The no-argument constructor leaves every field null. equals and hashCode key
 * on the order number and tag, so equal results behave as one entry in hash-based collections.
 */
package com.dortemex.mpos.charge.pos.model;

import android.os.Build;
import android.text.TextUtils;

import com.dortemex.mpos.charge.pos.PosPayInit;
import com.dortemex.mpos.charge.pos.utils.Constant;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;
import com.dortemex.mpos.charge.pos.utils.PreferenceUtil;

import java.io.Serializable;

/**
 * 刷卡支付回调结果
 */
public class SwipePayResult implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String paytype;//刷卡支付类型
    private String orderNo;//订单号
    /**
     * Kept as text; this class never parses or checks it.
     */
    private String money;//交易金额(元)
    private String cankaohao;//参考号
    private String info;//交易成功时的备注信息
    private String qiangoudan;//强购单
    private String shopId;
    private String appVersion;//app 版本号
    private String devicename;
    /**
     * Besides its own meaning, tag is part of the identity used by equals and hashCode.
     */
    private String tag;//记录是否打印小票
    private String tradeAddress;
    private String merchantNo;
    private String terminalNo;
    private String nettype;
    private String mobiletype;
    private String sdkversion;

    //构造方法
    public SwipePayResult(){

    }

    /**
     * Generic form: the pay type comes from the caller and merchantNo and terminalNo stay null;
     * note that tag comes first and paytype last.
     */
    public SwipePayResult(String tag, String orderNo, String money, String cankaohao, String info, String qiangoudan, String paytype) {
        this.tag = tag;
        this.paytype = paytype;
        this.orderNo = orderNo;
        this.money = money;
        this.cankaohao = cankaohao;
        this.info = info;
        this.qiangoudan = qiangoudan;
        // shopId and appVersion are copied from Constant now; default_device and tradeaddress come
        // from preferences, with empty text when absent.
        this.shopId = Constant.ShopID;
        this.appVersion = Constant.appversion;
        // The preference and network lookups need PosPayInit's application context, so that
        // singleton must be set up before results are built.
        this.devicename = PreferenceUtil.getString(PosPayInit.getInstance().getApplicationContext(), "default_device", "");
        this.nettype = NetworkUtil.getNetInfo(PosPayInit.getInstance().getApplicationContext());
        this.tradeAddress = PreferenceUtil.getString(PosPayInit.getInstance().getApplicationContext(), "tradeaddress", "");
        // Phone model and OS release are read straight from the platform at construction.
        this.mobiletype = Build.MODEL;
        this.sdkversion = Build.VERSION.RELEASE;
    }

    /**
     * 商盈
     * @param tag
     * @param orderNo
     * @param money
     * @param cankaohao
     * @param merchantNo 商户号
     * @param terminalNo 终端号
     * @param paytype 未使用，支付类型固定为 sypay
     * @param info
     * @param qiangoudan
     */
    public SwipePayResult(String tag, String orderNo, String money, String cankaohao, String merchantNo, String terminalNo, String paytype, String info, String qiangoudan) {
        // The argument count chooses the channel: nine Strings is sypay, eight with merchant and
        // terminal last is allinpay, and seven is generic. Because every parameter is a String,
        // swapping arguments still compiles.
        this.tag = tag;
        this.paytype = "sypay";
        this.orderNo = orderNo;
        this.money = money;
        this.cankaohao = cankaohao;
        this.info = info;
        this.qiangoudan = qiangoudan;
        this.terminalNo = terminalNo;
        this.merchantNo = merchantNo;
        this.shopId = Constant.ShopID;
        this.appVersion = Constant.appversion;
        this.devicename = PreferenceUtil.getString(PosPayInit.getInstance().getApplicationContext(), "default_device", "");
        this.nettype = NetworkUtil.getNetInfo(PosPayInit.getInstance().getApplicationContext());
        this.tradeAddress = PreferenceUtil.getString(PosPayInit.getInstance().getApplicationContext(), "tradeaddress", "");
        this.mobiletype = Build.MODEL;
        this.sdkversion = Build.VERSION.RELEASE;
    }

    /**
     * 通联
     * @param tag
     * @param orderNo
     * @param money
     * @param cankaohao
     * @param info
     * @param qiangoudan
     * @param merchantNo 商户号
     * @param terminalNo 终端号
     */
    public SwipePayResult(String tag, String orderNo, String money, String cankaohao,  String info, String qiangoudan, String merchantNo, String terminalNo) {
        this.tag = tag;
        // Fixed to allinpay; here merchant and terminal numbers are the last two arguments, unlike
        // the sypay form.
        this.paytype = "allinpay";
        this.orderNo = orderNo;
        this.money = money;
        this.cankaohao = cankaohao;
        this.info = info;
        this.qiangoudan = qiangoudan;
        this.merchantNo = merchantNo;
        this.terminalNo = terminalNo;
        this.shopId = Constant.ShopID;
        this.appVersion = Constant.appversion;
        // default_device is read through PreferenceUtil.getInstance() here rather than the
        // context-taking call the other constructors use, still with empty text as the default.
        this.devicename = PreferenceUtil.getInstance().getString("default_device", "");
        this.nettype = NetworkUtil.getNetInfo(PosPayInit.getInstance().getApplicationContext());
        this.tradeAddress = PreferenceUtil.getString(PosPayInit.getInstance().getApplicationContext(), "tradeaddress", "");
        this.mobiletype = Build.MODEL;
        this.sdkversion = Build.VERSION.RELEASE;
    }

    public String getNettype() {
        return nettype;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getShopId() {
        return shopId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getMoney() {
        return money;
    }

    public String getCankaohao() {
        return cankaohao;
    }


    public String getInfo() {
        return info;
    }

    public String getQiangoudan() {
        return qiangoudan;
    }

    /**
     * orderNo feeds hashCode, so changing it while the object sits in a hash set or map leaves it
     * filed under the old hash.
     */
    public void setOrderNo(String OrderId) {
        this.orderNo = OrderId;
    }

    public String getDevicename() {
        return devicename;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setCankaohao(String cankaohao) {
        this.cankaohao = cankaohao;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public String getMerchantNo() {
        return merchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        this.merchantNo = merchantNo;
    }

    public void setQiangoudan(String qiangoudan) {
        this.qiangoudan = qiangoudan;
    }

    public String getTag() {
        return tag;
    }

    /**
     * tag also feeds hashCode and equals; change it only while the object is outside hash-based
     * collections.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTradeAddress() {
        return tradeAddress;
    }

    public String getMobiletype() {
        return mobiletype;
    }

    public String getSdkversion() {
        return sdkversion;
    }

    public void setMobiletype(String mobiletype) {
        this.mobiletype = mobiletype;
    }

    public void setSdkversion(String sdkversion) {
        this.sdkversion = sdkversion;
    }

    public void setTradeAddress(String tradeAddress) {
        this.tradeAddress = tradeAddress;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SwipePayResult) {
            SwipePayResult payResult = (SwipePayResult) obj;
            //有参考号时按订单号、参考号和tag比较，否则退回到默认比较
            if (!TextUtils.isEmpty(this.cankaohao)) {
            	// With a tag, all three fields must match; e.g. (A1, R1, T) equals (A1, R1, T) but
            	// not (A1, R2, T). this.orderNo is dereferenced directly, so it must be non-null.
            	if (!TextUtils.isEmpty(this.tag)) {
            		return this.orderNo.equals(payResult.orderNo) && this.cankaohao
                            .equals(payResult.getCankaohao()) && this.tag.equals(payResult.tag);
				}else{
					// Without a tag the reference number is not compared, so (A1, R1, no tag)
					// equals (A1, R2, no tag). TextUtils.equals treats two null tags as equal, but
					// an empty tag does not match a null one.
					return this.orderNo.equals(payResult.orderNo) && TextUtils.equals(this.tag, payResult.tag);
				}
            }
        }

        // Reached when this object has no reference number or obj is another type; Object.equals
        // then compares identity, so two distinct results without a reference number are never
        // equal.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Uses only orderNo and tag, which every equality branch compares, so equal results hash
        // alike; e.g. null orderNo and null tag give 0, and the reference number never affects the
        // hash.
        return 31 * (orderNo == null ? 0 : orderNo.hashCode()) + (tag == null ? 0 : tag.hashCode());
    }
}
