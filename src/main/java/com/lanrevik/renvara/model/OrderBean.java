/*
 * Holds the data of one order as plain values: identifiers, status codes, delivery and return
 * addresses, invoice details, price and discount amounts, and nested lists of order items, grouped
 * items and delivery records. Most fields are public and also have a getter and setter that read
 * and write that same field, so code using either route sees one value. No method computes,
 * converts or validates anything; each accessor only returns or stores its field. Being
 * Serializable, an instance is written by Java serialization together with every non-null object
 * it references.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fields are declared at many points in the body, sometimes below the accessors that use them;
 * Java resolves them regardless of order, so a declaration can be moved without changing
 * behaviour.
 */
public class OrderBean implements Serializable {
    /**
     * Pinned to 1L so streams written earlier stay readable after compatible edits; changing it
     * makes Java deserialization of those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 订单UID
     */
    public String UID;
    /**
     * 订单号
     */
    public String OrderNo;
    /**
     * 订单联系人
     */
    public String Contacts;
    /**
     * 订单审核状态
     */
    public String CheckStatus;
    /**
     * 配送地址
     * 省
     */
    public String Province;
    /**
     * 配送地址
     * 市
     */
    public String City;
    /**
     * 配送地址街道
     */
    public String Address;
    /**
     * 配送地址填写的街道
     */
    public String Street;

    /**
     * Public like most fields here, with getUserName/setUserName as a second way to reach the same
     * value; null until set.
     */
    public String UserName;
    /**
     * 订单状态
     */
    public String OrderStatus;
    /**
     * 订单标准金额
     */
    public String TotalListPrice;
    /**
     * 订单折扣金额
     */
    public String TotalFinalPrice;
    /**
     * 支付方式
     */
    public String PaymentMethod;
    /**
     * 物流相关费用
     */
    public String DeliveryValue;
    /**
     * Kept as free text like the other status fields; no allowed set of values is checked, so any
     * string, including null or empty, is stored as given.
     */
    public String PayoutStatus;

    /**
     * 创建时间
     */
    public String CreatedDate;
    /**
     * Private, so it is reachable only through getIsFeedback and setIsFeedback; not transient, so
     * Java serialization still writes it.
     */
    private String IsFeedback;

    /**
     * The getIs... naming makes JavaBeans introspection report a String property called
     * isFeedback; returns null when never set.
     */
    public String getIsFeedback() {
        return IsFeedback;
    }

    public void setIsFeedback(String isFeedback) {
        IsFeedback = isFeedback;
    }

    /**
     * 审核拒绝理由
     */
    public String RefuseReason;
    /**
     * 订单联系人退货退款运费模块
     */
    public String ReturnContacts;
    /**
     * These return-contact and return-address parts are stored separately, each with its own
     * getter and setter; nothing here joins them into one address, so display code must combine
     * them and cope with any part being null.
     */
    public String ReturnPhoneNum;
    public String ReturnConsignee;
    public String ReturnAddressProvince;
    public String ReturnAddressCity;
    public String ReturnAddressTown;
    public String ReturnAddressStreet;
    public String ReturnRemark;

    /**
     * 留言
     */
    public String LeaveMsg;


    /**
     * 发票使用的地址信息
     */
    //手机号码
    public String Mobile;
    //公司名称
    public String CompanyName;
    //发票名称
    public String InvoiceTitle;
    /**
     * 发票备注
     */
    public String Notes;
    /**
     * 发票类型
     * 0-普通 1-增值
     */
    public String InvoiceType;
    /**
     * 开发票人姓名
     */
    public String SalesName;
    /**
     * 开发票人手机号
     */
    public String SalesPhone;
    /**
     * 有效期
     * 单位:天
     */
    public String AutoConfirmDays;
    /**
     * 提示信息(自动确认收货)
     */
    public String TipsAutoConfirmInfo;
    /**
     * 提示信息(自动取消超时未支付的订单)
     */
    public String TipsAutoCancelOrderInfo;
    /**
     * 活动标准金额
     */
    public String TotalOriginalPrice;
    /**
     * 订单采购金额
     */
    public String TotalPurchasePrice;

    /**
     * 是否进行退货售后认证标记
     */
    public String ExistRefund;


    /**
     * Private and null until setDistributionSales is called, unlike zsfpBean and the lists, which
     * start as new empty objects; callers of getDistributionSales must handle null.
     */
    private DistributionSales distributionSales;
    /**
     * 采购方式
     */
    public String PurchaseWay;
    /**
     * Stored independently of the public PurchaseWay field; setting one never updates the other,
     * so keeping them consistent is up to the caller.
     */
    private String PurchaseWay_str;
    /**
     *  发票申请状态
     */
    public String InvoiceApplyState_str;
    /**
     * Public, yet also exposed through getIsBehindApplyinvoice/setIsBehindApplyinvoice; it is a
     * String, so any flag value is compared as text.
     */
    public String IsBehindApplyinvoice;
    //退货退款状态
    public String RefundStatus;
    public String DeliveryType;

    /**
     * Public and also behind getSalesId/setSalesId; no code here links it to SalesName or
     * SalesPhone, which are set separately.
     */
    public String SalesId;

    public String getSalesId() {
        return SalesId;
    }

    public void setSalesId(String salesId) {
        SalesId = salesId;
    }



    /**
     * Starts as a new empty ZSFPBean, so getZsfpBean is non-null unless setZsfpBean(null) was
     * called; the setter swaps in the given object rather than copying values into the existing
     * one.
     */
    public ZSFPBean zsfpBean = new ZSFPBean();
    /**
     * No access modifier, so outside this package it is reachable only through
     * getDeliveryInfoBeans and setDeliveryInfoBeans; starts as an empty list rather than null.
     */
    ArrayList<DeliveryInfoBean> deliveryInfoBeans = new ArrayList<>();

    /**
     * 批发商列表(商品名称..rang)
     */
    public ArrayList<GroupOrderItems> groupOrderItems = new ArrayList<>();


    /**
     * 商城订单相关添加字端
     */
    //优惠券折扣金额
    public String CouponValue;
    //满减金额
    public String CrashCouponValue;
    //优惠券折扣金额(返现额)
    public String RealCouponValue;
    //满减金额(返现额)
    public String RealCrashCouponValue;
    /**
     * 区分是商城还是批发
     */
    private int IsSelf;

    /**
     * Private with plain accessors near the end of the class; null until setThOrderNo is called
     * and not linked in code to OrderNo.
     */
    private String ThOrderNo;

    /**
     * Same pattern as ThOrderNo: private, null by default, read and written only through its
     * accessor pair.
     */
    private String AfterSalesNo;

    /**
     * Static, so it returns the constant without needing an instance; Java serialization reads the
     * field itself, not this method.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    //付款人
    public String PayoutId;
    //退货人
    public String RefundId;
    /**
     * 总原价
     */
    private String ProductPrice;
    /**
     * 产品进货总价
     */
    private String OriginalProductPrice;
    /**
     * 产品最终总价
     */
    private String ProductTotalPrice;
    /**
     * 手工调价总金额
     */
    private String ManualDiscountPrice;
    /**
     * Public and also behind accessors; no default object is created, so it is null until
     * assigned, unlike zsfpBean.
     */
    public TraderInfoModel traderInfoModel;
    /**
     * Primitive, so an order whose count was never set reports 0 rather than null.
     */
    public int count;
    /**
     * Unlike the String amounts this is a float, so it carries binary rounding (0.1f is not
     * exactly 0.1) and reads 0.0 when unset.
     */
    public float original_price;

    /**
     * 产品列表
     */
    public ArrayList<ShopOrderItemsBean> listitems = new ArrayList<>();

    /**
     * Returns the private field declared just below; null until setWholesalerStockStr is called.
     */
    public String getWholesalerStockStr() {
        return WholesalerStockStr;
    }

    public void setWholesalerStockStr(String wholesalerStockStr) {
        WholesalerStockStr = wholesalerStockStr;
    }

    //产品的批发商库存描述
    private String WholesalerStockStr;

    /**
     * An int despite the Is prefix, so it is 0 when never set, and no range is enforced: negative
     * numbers are stored as given.
     */
    public int getIsLimitedPurchase() {
        return IsLimitedPurchase;
    }

    public void setIsLimitedPurchase(int isLimitedPurchase) {
        IsLimitedPurchase = isLimitedPurchase;
    }

    //产品的限购数量
    private int IsLimitedPurchase;

    /**
     * Same as getIsLimitedPurchase: a plain int, 0 by default, with no checking in the setter.
     */
    public int getIsLimitedPrice() {
        return IsLimitedPrice;
    }

    public void setIsLimitedPrice(int isLimitedPrice) {
        IsLimitedPrice = isLimitedPrice;
    }

    //产品的限价数量
    private int IsLimitedPrice;
    //配送费说明
    private String DeliveryFeeType_str ;
    /**
     * Returns the text exactly as set; this class never builds it from DeliveryValue or
     * DeliveryType.
     */
    public String getDeliveryFeeType_str() {
        return DeliveryFeeType_str;
    }

    public void setDeliveryFeeType_str(String deliveryFeeType_str) {
        DeliveryFeeType_str = deliveryFeeType_str;
    }

    /**
     * Returns whatever was last set; nothing here recomputes it from CreatedDate or the clock, so
     * the value goes stale as time passes and must be refreshed by whoever sets it.
     */
    public int getResidualPaymentTime() {
        return ResidualPaymentTime;
    }

    public void setResidualPaymentTime(int residualPaymentTime) {
        ResidualPaymentTime = residualPaymentTime;
    }

    /**
     * Because the getter is isOverPaymentTime, JavaBeans tools see a boolean property named
     * overPaymentTime; it is false until set and is not derived from ResidualPaymentTime.
     */
    public boolean isOverPaymentTime() {
        return IsOverPaymentTime;
    }

    public void setOverPaymentTime(boolean overPaymentTime) {
        IsOverPaymentTime = overPaymentTime;
    }

    /**
     * 现在时间和创建订单时间的差值   （判断超时时间处理）
     */
    private int ResidualPaymentTime;
    /**
     * Primitive boolean, so it defaults to false and cannot be null.
     */
    private boolean IsOverPaymentTime;

    public String getIsBehindApplyinvoice() {
        return IsBehindApplyinvoice;
    }

    public void setIsBehindApplyinvoice(String isBehindApplyinvoice) {
        IsBehindApplyinvoice = isBehindApplyinvoice;
    }

    /**
     * A date kept as text; no parsing or format check happens on set or get.
     */
    private String ConfirmDeliveryDate;

    public String getConfirmDeliveryDate() {
        return ConfirmDeliveryDate;
    }

    public void setConfirmDeliveryDate(String confirmDeliveryDate) {
        ConfirmDeliveryDate = confirmDeliveryDate;
    }

    public DistributionSales getDistributionSales() {
        return distributionSales;
    }

    public void setDistributionSales(DistributionSales distributionSales) {
        this.distributionSales = distributionSales;
    }

    public String getPurchaseWay_str() {
        return PurchaseWay_str;
    }

    public void setPurchaseWay_str(String purchaseWay_str) {
        PurchaseWay_str = purchaseWay_str;
    }

    public String getInvoiceApplyState_str() {
        return InvoiceApplyState_str;
    }

    public void setInvoiceApplyState_str(String invoiceApplyState_str) {
        InvoiceApplyState_str = invoiceApplyState_str;
    }

    public float getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(float original_price) {
        this.original_price = original_price;
    }

    public String getRealCrashCouponValue() {
        return RealCrashCouponValue;
    }

    public void setRealCrashCouponValue(String realCrashCouponValue) {
        RealCrashCouponValue = realCrashCouponValue;
    }

    public String getRealCouponValue() {
        return RealCouponValue;
    }

    public void setRealCouponValue(String realCouponValue) {
        RealCouponValue = realCouponValue;
    }

    public TraderInfoModel getTraderInfoModel() {
        return traderInfoModel;
    }

    public void setTraderInfoModel(TraderInfoModel traderInfoModel) {
        this.traderInfoModel = traderInfoModel;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCrashCouponValue() {
        return CrashCouponValue;
    }

    public void setCrashCouponValue(String crashCouponValue) {
        CrashCouponValue = crashCouponValue;
    }

    public String getRefundId() {
        return RefundId;
    }

    public void setRefundId(String refundId) {
        RefundId = refundId;
    }

    public String getPayoutId() {
        return PayoutId;
    }

    public void setPayoutId(String payoutId) {
        PayoutId = payoutId;
    }

    public String getTipsAutoConfirmInfo() {
        return TipsAutoConfirmInfo;
    }

    public void setTipsAutoConfirmInfo(String tipsAutoConfirmInfo) {
        TipsAutoConfirmInfo = tipsAutoConfirmInfo;
    }

    public String getTotalPurchasePrice() {
        return TotalPurchasePrice;
    }

    public void setTotalPurchasePrice(String totalPurchasePrice) {
        TotalPurchasePrice = totalPurchasePrice;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(String productPrice) {
        ProductPrice = productPrice;
    }

    public String getOriginalProductPrice() {
        return OriginalProductPrice;
    }

    public void setOriginalProductPrice(String originalProductPrice) {
        OriginalProductPrice = originalProductPrice;
    }

    public String getTipsAutoCancelOrderInfo() {
        return TipsAutoCancelOrderInfo;
    }

    public void setTipsAutoCancelOrderInfo(String tipsAutoCancelOrderInfo) {
        TipsAutoCancelOrderInfo = tipsAutoCancelOrderInfo;
    }

    /**
     * Days are held as a String, so a caller doing date arithmetic must parse it and handle null
     * or non-numeric text.
     */
    public String getAutoConfirmDays() {
        return AutoConfirmDays;
    }

    public void setAutoConfirmDays(String autoConfirmDays) {
        AutoConfirmDays = autoConfirmDays;
    }

    public String getTotalOriginalPrice() {
        return TotalOriginalPrice;
    }

    public void setTotalOriginalPrice(String totalOriginalPrice) {
        TotalOriginalPrice = totalOriginalPrice;
    }

    public String getCouponValue() {
        return CouponValue;
    }

    public void setCouponValue(String couponValue) {
        CouponValue = couponValue;
    }

    /**
     * Reads the public field declared just after this pair; null until set.
     */
    public String getContactsPhone() {
        return ContactsPhone;
    }

    public void setContactsPhone(String contactsPhone) {
        ContactsPhone = contactsPhone;
    }

    /**
     * 订单联系人电话
     */
    public String ContactsPhone;
    public String getDeliveryType() {
        return DeliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        DeliveryType = deliveryType;
    }

    public String getPurchaseWay() {
        return PurchaseWay;
    }

    public void setPurchaseWay(String purchaseWay) {
        PurchaseWay = purchaseWay;
    }

    /**
     * Returns the live list, not a copy, so adding to the result changes this order; it is null
     * only if setDeliveryInfoBeans(null) was called.
     */
    public ArrayList<DeliveryInfoBean> getDeliveryInfoBeans() {
        return deliveryInfoBeans;
    }

    /**
     * Stores the given list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setDeliveryInfoBeans(ArrayList<DeliveryInfoBean> deliveryInfoBeans) {
        this.deliveryInfoBeans = deliveryInfoBeans;
    }

    public String getRefundStatus() {
        return RefundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        RefundStatus = refundStatus;
    }

    public String getExistRefund() {
        return ExistRefund;
    }

    public void setExistRefund(String existRefund) {
        ExistRefund = existRefund;
    }


    public ZSFPBean getZsfpBean() {
        return zsfpBean;
    }

    public void setZsfpBean(ZSFPBean zsfpBean) {
        this.zsfpBean = zsfpBean;
    }



    /**
     * Like getDeliveryInfoBeans: the live list, starting empty, replaced wholesale by
     * setGroupOrderItems.
     */
    public ArrayList<GroupOrderItems> getGroupOrderItems() {
        return groupOrderItems;
    }

    public void setGroupOrderItems(ArrayList<GroupOrderItems> groupOrderItems) {
        this.groupOrderItems = groupOrderItems;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    /**
     * Held as a String, so a check against the documented codes compares text, e.g.
     * "1".equals(getInvoiceType()), which also copes with null.
     */
    public String getInvoiceType() {
        return InvoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        InvoiceType = invoiceType;
    }


    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getInvoiceTitle() {
        return InvoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        InvoiceTitle = invoiceTitle;
    }

    public String getSalesPhone() {
        return SalesPhone;
    }

    public void setSalesPhone(String salesPhone) {
        SalesPhone = salesPhone;
    }

    public String getRefuseReason() {
        return RefuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        RefuseReason = refuseReason;
    }

    public String getReturnContacts() {
        return ReturnContacts;
    }

    public void setReturnContacts(String returnContacts) {
        ReturnContacts = returnContacts;
    }

    public String getReturnPhoneNum() {
        return ReturnPhoneNum;
    }

    public void setReturnPhoneNum(String returnPhoneNum) {
        ReturnPhoneNum = returnPhoneNum;
    }

    public String getReturnConsignee() {
        return ReturnConsignee;
    }

    public void setReturnConsignee(String returnConsignee) {
        ReturnConsignee = returnConsignee;
    }

    public String getReturnAddressProvince() {
        return ReturnAddressProvince;
    }

    public void setReturnAddressProvince(String returnAddressProvince) {
        ReturnAddressProvince = returnAddressProvince;
    }

    public String getReturnAddressCity() {
        return ReturnAddressCity;
    }

    public void setReturnAddressCity(String returnAddressCity) {
        ReturnAddressCity = returnAddressCity;
    }

    public String getReturnAddressTown() {
        return ReturnAddressTown;
    }

    public void setReturnAddressTown(String returnAddressTown) {
        ReturnAddressTown = returnAddressTown;
    }

    public String getReturnAddressStreet() {
        return ReturnAddressStreet;
    }

    public void setReturnAddressStreet(String returnAddressStreet) {
        ReturnAddressStreet = returnAddressStreet;
    }

    public String getReturnRemark() {
        return ReturnRemark;
    }

    public void setReturnRemark(String returnRemark) {
        ReturnRemark = returnRemark;
    }

    public String getLeaveMsg() {
        return LeaveMsg;
    }

    public void setLeaveMsg(String leaveMsg) {
        LeaveMsg = leaveMsg;
    }

    public String getPayoutStatus() {
        return PayoutStatus;
    }

    public void setPayoutStatus(String payoutStatus) {
        PayoutStatus = payoutStatus;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getContacts() {
        return Contacts;
    }

    public void setContacts(String contacts) {
        Contacts = contacts;
    }

    public String getCheckStatus() {
        return CheckStatus;
    }

    public void setCheckStatus(String checkStatus) {
        CheckStatus = checkStatus;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * Reads Town, a public field declared after this pair; Province, City, Town and Street are
     * stored and returned separately.
     */
    public String getTown() {
        return Town;
    }

    public void setTown(String town) {
        Town = town;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String Town;

    public String getUID() {
        return UID;
    }

    /**
     * The parameter has the same name as the field, so this.UID is needed; a bare UID = UID would
     * assign the parameter to itself.
     */
    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getSalesName() {
        return SalesName;
    }

    public void setSalesName(String salesName) {
        SalesName = salesName;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        OrderStatus = orderStatus;
    }

    /**
     * Amounts in this class are Strings returned exactly as stored; adding or comparing them means
     * parsing first, e.g. new BigDecimal(getTotalListPrice()), which throws on null or non-numeric
     * text.
     */
    public String getTotalListPrice() {
        return TotalListPrice;
    }

    public void setTotalListPrice(String totalListPrice) {
        TotalListPrice = totalListPrice;
    }

    public String getTotalFinalPrice() {
        return TotalFinalPrice;
    }

    public void setTotalFinalPrice(String totalFinalPrice) {
        TotalFinalPrice = totalFinalPrice;
    }

    public String getPaymentMethod() {
        return PaymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    public String getDeliveryValue() {
        return DeliveryValue;
    }

    public void setDeliveryValue(String deliveryValue) {
        DeliveryValue = deliveryValue;
    }

    /**
     * Returns the live item list, which starts empty; setListitems replaces it by reference.
     */
    public ArrayList<ShopOrderItemsBean> getListitems() {
        return listitems;
    }

    public void setListitems(ArrayList<ShopOrderItemsBean> listitems) {
        this.listitems = listitems;
    }

    /**
     * Returns the raw int, 0 when never set; this class attaches no meaning to particular values
     * and checks none.
     */
    public int getIsSelf() {
        return IsSelf;
    }

    public void setIsSelf(int isSelf) {
        IsSelf = isSelf;
    }

    public String getThOrderNo() {
        return ThOrderNo;
    }

    public void setThOrderNo(String thOrderNo) {
        ThOrderNo = thOrderNo;
    }

    public String getAfterSalesNo() {
        return AfterSalesNo;
    }

    public void setAfterSalesNo(String afterSalesNo) {
        AfterSalesNo = afterSalesNo;
    }

    /**
     * Like the other price fields it is private text with no link to TotalFinalPrice or the item
     * list; nothing sums items into it.
     */
    public String getProductTotalPrice() {
        return ProductTotalPrice;
    }

    public void setProductTotalPrice(String productTotalPrice) {
        ProductTotalPrice = productTotalPrice;
    }

    public String getManualDiscountPrice() {
        return ManualDiscountPrice;
    }

    public void setManualDiscountPrice(String manualDiscountPrice) {
        ManualDiscountPrice = manualDiscountPrice;
    }
}
