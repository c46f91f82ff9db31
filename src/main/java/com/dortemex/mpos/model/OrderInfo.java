/*
 * Carries one payment order request as a serializable bean. Every field is a String read and
 * written through plain accessors that apply no checks, formatting or defaults, so anything not
 * set stays null. Field names start upper-case except cardNo, which matters to any mapper that
 * works on field names rather than accessors. Dates, amounts, JSON and the signature must be
 * prepared by the caller before they are set.
 */
package com.dortemex.mpos.model;

import java.io.Serializable;

public class OrderInfo implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized OrderInfo objects fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -2715983118948433348L;

    /**
     * 版本，默认为1.0
     */
    private String Version;

    /**
     * 接入类型 ,3代表快钱平台
     */
    private String AccessType;

    /**
     * 机构号,快钱提供
     */
    private String InstuId;

    /**
     * 收单机构号
     */
    private String AcqCode;

    /**
     * 商户号
     */
    private String MerId;

    /**
     * 商户订单号，唯一，同一天和同一个商户的商户订单号不可重复
     * 字符集格式,javadoc格式如下：
     * 长度为32
     * 正则表达式:[_*$-=:.\\w]{1,32}
     */
    private String MerOrderNo;

    /**
     * 格式 ：yyyyMMdd
     * （只有消费交易使用）
     */
    private String TranDate;

    /**
     * 格式 ：HHmmss
      * （只有消费交易使用）
     */
    private String TranTime;

    /**
     * 金额，以分为单位
     */
    private String OrderAmt;

    /**
     * 交易超时时间（参与签名）
     */
    private String PayTimeOut;

    /**
     * UTC时间
     */
    private String TimeStamp;

    /**
     * 交易类型
     */
    private String TranType;

    /**
     * 业务类型
     */
    private String BusiType;

    /**
     * 币种，01：人民币 ,其他币种详见银联及知付币种表
     */
    private String CurryNo;

    /**
     * 目前只支持S-单笔交易，M-多笔(多笔包含单笔)
     */
    private String SplitType;

    /**
     * 01代表按金额分账，02 代表按比例分账。
     * 非分帐交易 此字段请不传值
     */
    private String SplitMethod;

    /**
     * 子商户ID|金额（或者|比例）|备注（不可使用| 和 ；作为备注内容）
     * 比如 子商户ID1|100000|测试;子商户ID2|2|测试（此种格式：100表示10000元，2代表20%）
     * 非分帐交易 此字段请不传值
     */
    private String MerSplitMsg;

    /**
     * 目前只允许借记卡直接接入代付
     * 01银行WEB
     * 02快捷
     */
    private String CardTranData;

    /**
     * 商户请求地址
     * 商户接收支付结果通知响应的地址
     */
    private String MerPageUrl;

    /**
     * 商户请求地址
     * 商户接收支付结果通知响应的地址
     */
    private String MerBgUrl;
    /**
     * 商品信息，商品名称|商品描述
     */
    private String CommodityMsg;
    /**
     * 商户保留信息
     */
    private String MerResv;

    /**
     * 用户保留信息：格式为json
     * 开始运⽤：注意此字段只在主播页支付时使⽤，且为上活动或用优惠券必传，如{"actId":"111","usrId":"111","cuId":["111","222"]}
     * actId:活动id
     * usrId:⽤户ID
     * cuId:⼀个数组可以传多个优惠券ID
     * 结束使⽤
     */
    private String TranReserved;
    /**
     * 远程地址,客户端真实ip
     */
    private String RemoteAddr;

    /**
     *风控数据
     */
    private String RiskData;

    /**
     * 参与签名
     */
    private String Signature;
    /**
     * 仅支付接口使用
     */
    private String BankInstNo;

    private String cardNo;


    public String getVersion() {
        return Version;
    }

    /**
     * Stored as given; the default of 1.0 named on the field is not applied here, so Version stays
     * null until set.
     */
    public void setVersion(String version) {
        Version = version;
    }

    public String getAccessType() {
        return AccessType;
    }

    public void setAccessType(String accessType) {
        AccessType = accessType;
    }

    public String getInstuId() {
        return InstuId;
    }

    public void setInstuId(String instuId) {
        InstuId = instuId;
    }

    public String getAcqCode() {
        return AcqCode;
    }

    public void setAcqCode(String acqCode) {
        AcqCode = acqCode;
    }

    public String getMerId() {
        return MerId;
    }

    public void setMerId(String merId) {
        MerId = merId;
    }

    public String getMerOrderNo() {
        return MerOrderNo;
    }

    /**
     * Neither the 1 to 32 character pattern nor uniqueness per merchant and day is checked here;
     * the caller must ensure both.
     */
    public void setMerOrderNo(String merOrderNo) {
        MerOrderNo = merOrderNo;
    }

    public String getTranDate() {
        return TranDate;
    }

    /**
     * Takes already formatted yyyyMMdd text; nothing here parses it, and TranTime is kept
     * separately in HHmmss form.
     */
    public void setTranDate(String tranDate) {
        TranDate = tranDate;
    }

    public String getTranTime() {
        return TranTime;
    }

    public void setTranTime(String tranTime) {
        TranTime = tranTime;
    }

    public String getOrderAmt() {
        return OrderAmt;
    }

    /**
     * Amount in fen as text, so 12.34 yuan is passed as "1234"; no parsing or range check happens
     * here.
     */
    public void setOrderAmt(String orderAmt) {
        OrderAmt = orderAmt;
    }

    public String getTranType() {
        return TranType;
    }

    public void setTranType(String tranType) {
        TranType = tranType;
    }

    public String getBusiType() {
        return BusiType;
    }

    public void setBusiType(String busiType) {
        BusiType = busiType;
    }

    public String getCurryNo() {
        return CurryNo;
    }

    public void setCurryNo(String curryNo) {
        CurryNo = curryNo;
    }

    public String getSplitType() {
        return SplitType;
    }

    /**
     * Any string is accepted, not only S or M.
     */
    public void setSplitType(String splitType) {
        SplitType = splitType;
    }

    public String getSplitMethod() {
        return SplitMethod;
    }

    /**
     * Leave unset for non-split trades; a set value is kept even when SplitType or MerSplitMsg are
     * not set.
     */
    public void setSplitMethod(String splitMethod) {
        SplitMethod = splitMethod;
    }

    public String getMerSplitMsg() {
        return MerSplitMsg;
    }

    public void setMerSplitMsg(String merSplitMsg) {
        MerSplitMsg = merSplitMsg;
    }

    public String getBankInstNo() {
        return BankInstNo;
    }

    /**
     * The field marks it for the payment interface only; nothing here clears it for other
     * requests.
     */
    public void setBankInstNo(String bankInstNo) {
        BankInstNo = bankInstNo;
    }

    public String getMerPageUrl() {
        return MerPageUrl;
    }

    public void setMerPageUrl(String merPageUrl) {
        MerPageUrl = merPageUrl;
    }

    public String getMerBgUrl() {
        return MerBgUrl;
    }

    public void setMerBgUrl(String merBgUrl) {
        MerBgUrl = merBgUrl;
    }

    public String getCommodityMsg() {
        return CommodityMsg;
    }

    public void setCommodityMsg(String commodityMsg) {
        CommodityMsg = commodityMsg;
    }

    public String getMerResv() {
        return MerResv;
    }

    public void setMerResv(String merResv) {
        MerResv = merResv;
    }

    public String getTranReserved() {
        return TranReserved;
    }

    /**
     * Takes JSON already serialized to text; this class neither builds nor checks it.
     */
    public void setTranReserved(String tranReserved) {
        TranReserved = tranReserved;
    }

    public String getCardTranData() {
        return CardTranData;
    }

    /**
     * Any code is stored; the 01 and 02 values listed on the field are not enforced.
     */
    public void setCardTranData(String cardTranData) {
        CardTranData = cardTranData;
    }

    public String getPayTimeOut() {
        return PayTimeOut;
    }

    public void setPayTimeOut(String payTimeOut) {
        PayTimeOut = payTimeOut;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    /**
     * UTC timestamp text supplied by the caller; no clock is read here.
     */
    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getRemoteAddr() {
        return RemoteAddr;
    }

    /**
     * The client IP is supplied by the caller; nothing here looks it up.
     */
    public void setRemoteAddr(String remoteAddr) {
        RemoteAddr = remoteAddr;
    }

    public String getRiskData() {
        return RiskData;
    }

    public void setRiskData(String riskData) {
        RiskData = riskData;
    }

    public String getSignature() {
        return Signature;
    }

    /**
     * Stored as given and never recomputed, so if a signed field such as PayTimeOut changes
     * afterwards, the stored signature no longer covers it.
     */
    public void setSignature(String signature) {
        Signature = signature;
    }

    public String getCardNo() {
        return cardNo;
    }

    /**
     * This is the only field with a lower-case name; its accessors follow the same pattern as the
     * rest.
     */
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Static accessor for the serialization id above; it reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
