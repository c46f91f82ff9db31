/*
 * Holds one order record as a plain mutable bean. Its fields cover the order's identifiers, prices
 * and coupons, delivery address, sales and delivery staff, invoice, refund, feedback ratings and
 * related text, and each field is read and written only through its own get/set pair. No method
 * reads or changes any field other than its own, so calls may come in any order, and nothing keeps
 * related fields in step, such as a status code and its text form. Setters take any value, null
 * included, without checking it. The class is Serializable with a fixed serialVersionUID, so its
 * field names and types make up its stored form.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * @description: 线路直达精典功略模型表
 */
public class LineDirectCourme implements Serializable {
    /**
     * 序列化ID
     */
	private static final long serialVersionUID = 1L;
	
	//自动编号
	private int IID;

	//心序ID号
	private String UID;

	//订单UID
	private String UIID;

	//退单单号
	private String RefundId;

	//订单单号
	private String PIID;

	//订单号
	private String OrderNo;

	//订单单类型
	private int OrderType;

	//经理ID
	private String ManagerId;

	//商品总原价
	private double TotalListPrice;

	//商品优惠价
	private String PreferentialPrice;

	//优惠券号
	private String CouponId;

	//优惠券额
	private String CouponValue;

	//订单总原价
	private String TotalOriginalPrice;

	//订单总减价
	private String TotalPurchasePrice;

	// //订单实际总价
	private String TotalFinalPrice;

	// //付款方式
	private String PaymentMethod;

	// //线路省
	private String Province;

	// //线路地市
	private String City;

	// //线路县城
	private String Town;

	// //线路街道
	private String Street;

	// //线路详址
	private String Address;

	// //联系人
	private String Contacts;

	// //联系人电话
	private String ContactsPhone;

	// //订单状态
	private int OrderStatus;
	//订单状态对应的状态值
	private String OrderStatus_str;

	// //生成日期
	private String CreatedDate;

	// //刷新日期
	private String UpdateDate;

	// //购物渠道
	private String PurchaseWay;
	//购物渠道对应的状态值
	private String PurchaseWay_str;
	// //购物日期
	private String PurchaseDate;

	// //购物状态
	private String PurchaseState;
	//购物状态对应的状态值
	private String PurchaseState_str;

	// //送达日期
	private String ReceivedDate;

	// //开票日期
	private String BillingDate;

	// //客户订单ID
	private String CustomerOrderId;

	// //用户ID
	private String UserId;

	// //用户名
	private String UserName;

	// //联系电话
	private String UserPhone;

	// //销售员工号
	private String SalesId;

	// //销售员姓名
	private String SalesName;

	// //销售员电话
	private String SalesPhone;

	// //发货方式
	private String DeliveryType;

	// //发货日期
	private String DeliveryDate;

	// //发货人
	private String DeliveryUser;

	// //发货号
	private String DeliveryCode;

	// //快递信息
	private String DeliveryMessage;

	// //快递费用
	private String DelivertyValue;

	// //确校送达日期
	private String ConfirmDeliveryDate;

	// //确校送达方式
	private String ConfirmDeliveryWay;

	// //销售备注
	private String SalesNotes;

	// //发票类型
	private String InvoiceType;

	// //发票抬头
	private String InvoiceTitle;

	// //平台类型
	private String PlantformType;

	// //崩币券号
	private String CrashCouponId;

	// //崩币值
	private String CrashCouponValue;

	// //反馈时间
	private String FeedbackDate;

	// //反馈内容
	private String FeedbackContent;

	// //描述评分
	private String DescriptionValue;

	// //服务评分
	private String AttitudeValue;

	// //发货评分
	private String DeliveryValue;

	// //物流评分
	private String LogisticsValue;

	// //支付订单号
	private String POID;

	// //是否开发票
	private String IsBilling;

	// //修改价格人员ID
	private String ModifyPriceUserId;

	// //修改价格人员NAME
	private String ModifyPriceUserName;

	// //修改价格时间
	private String ModifyPriceDatetime;

	// //修改价格原因
	private String ModifyPriceReason;

	// //其他备注
	private String Notes;

	// //合并支付订单号
	private String MergePayId;

	// //确定收货天数
	private int AutoConfirmDays;

	// //实际崩币值
	private String RealCrashCouponValue;

	// //实际券值,表示使用优惠券所占用的券金额
	private String RealCouponValue;

	// //省ID
	private String ProvinceID;

	// //地市ID
	private String CityID;

	// //县城ID
	private String TownID;

	// //街道ID
	private String StreetID;

	// //退单总金额
	private String RefundAmount;

	// //积分ID
	private String PointId;

	// //积分值
	private String PointValue;

	// //客户端IP 地址
	private String submitIP;

	// //送达字符描述
	private String ArriveComp;

	// //是否有售后
	private String IsAfterSales;

	// //原始快递费
	private String OriginalDelivertyValue;

	// //商品总原价
	private String OriginalProductPrice;

	// //实际商品总价
	private String ProductPrice;

	// //分配库管ID
	private String RepositoryUID;

	// //分配直销员工ID
	private String SalseUID;

	// //分配直销经理ID
	private String SalseOrderUID;

	// //分配分销商经理ID
	private String DistributionSalseUID;

	// //占用库存数量
	private String OccupyRepository;

	// //发票申请状态
	private String InvoiceApplyState;

	// //发票申请ID
	private String InvoiceApplyId;

	// //发票申请同步状态
	private String InvoiceApplySyncState;

	// //经度
	private String Longitude;

	// //纬度
	private String Latitude;

	// //购物备注
	private String PurchaseNotes;

	// //是否增值税
	private int IsVAT;

	//支付方式字符串表达
	private String PaymentMethod_str;
	//订单数量
	private int Amount;

	// //支付状态
	private int PayoutStatus;

	// //支付ID
	private String PayoutId;

	// //用户信息对象
	private String UserInfoModel;

	// //交易信息对象
	private String TraderInfoModel;

	// //订单商品列表对象
	private String CustomerOrderItemList;

	// //组合订单商品
	private String GroupOrderItems;

	// //订单商品列表对象
	private String OrderItems;

	// //发票信息列表对象
	private String CustomerOrderInvoiceModel;

	// //退单信息列表对象
	private String CustomerOrderRefundModel;

	// //快件信息列表对象
	private String DeliveryInfoList;

	// //快件信息对象
	private String DeliveryInfo;

	// //交易信息列表对象
	private String PayoutOrderModel;

	// //自动取消订单提示信息
	private String TipsAutoCancelOrderInfo;

	// //自动确定收货提示信息
	private String TipsAutoConfirmInfo;

	// //产品数量
	private int OrderProductCount;

	// //是否订单后售后表达
	private String OrderAfterSales;

	// //比例抵用券金额
	private int ShareCouponPrice;

	// //退单总金额抵用券
	private int OrderTotleRefundPrice;

	// //配送类型
	private int ServiceTypeId;

	// //交易款项类型
	private int payoutType;

	// //直销员经度
	private String SalesLongitude;

	// //直销员纬度
	private String SalesLatitude;

	// //发票信息
	private String InvoiceInfo;

	// //退款处理类型
	private int RefundStatus;

	// //发票申请状态描述
	private String InvoiceApplyState_str;

	// //订单创建多长时间后进行补申请发票
	private int IsBehindApplyinvoice;

	// //库管对象
	private String RepositoryModel;

	// //直销员对象
	private String SalesManModel;

	// //直销经理对象
	private String SalesOrderModel;

	// //分销商对象
	private String DistributionSalesModel;

	// //打印发货单次数
	private int PrintCount;

	/**
	 * Stores the int as given, with no check for zero or negative numbers. Until it is set, the
	 * getter returns 0, the int default, so an unset record and an explicit 0 look the same.
	 */
	public void setIID(int IID) {
		this.IID = IID;
	}

	/**
	 * JavaBeans introspection leaves a name unchanged when its first two letters are capitals, so
	 * this pair forms a property named IID, matching the field. The same holds for UID, UIID, PIID
	 * and POID.
	 */
	public int getIID() {
		return this.IID;
	}

	/**
	 * Holds the reference passed in. A null argument clears the value, and a field that was never
	 * set reads back as null.
	 */
	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getUID() {
		return this.UID;
	}

	public void setUIID(String UIID) {
		this.UIID = UIID;
	}

	public String getUIID() {
		return this.UIID;
	}

	public void setPIID(String PIID) {
		this.PIID = PIID;
	}

	public String getPIID() {
		return this.PIID;
	}

	/**
	 * Introspection lowercases the first letter of a name like OrderNo, so this pair forms the
	 * property orderNo even though the field is OrderNo. Code that binds by property name must use
	 * the lowercase form, and the same rule applies to most pairs below.
	 */
	public void setOrderNo(String OrderNo) {
		this.OrderNo = OrderNo;
	}

	public String getOrderNo() {
		return this.OrderNo;
	}

	/**
	 * OrderType is an int, so the getter returns 0 when no value was set, and no range is enforced
	 * on what the setter accepts.
	 */
	public void setOrderType(int OrderType) {
		this.OrderType = OrderType;
	}

	public int getOrderType() {
		return this.OrderType;
	}

	public void setManagerId(String ManagerId) {
		this.ManagerId = ManagerId;
	}

	public String getManagerId() {
		return this.ManagerId;
	}

	/**
	 * TotalListPrice is the only field typed double; the other price and coupon amounts are
	 * Strings, and a few are int, so sums across them need a conversion first. A double cannot
	 * hold every decimal amount exactly; for example, 0.1 + 0.2 gives 0.30000000000000004.
	 */
	public void setTotalListPrice(double TotalListPrice) {
		this.TotalListPrice = TotalListPrice;
	}

	/**
	 * Returns 0.0 until the setter runs, since a double field defaults to zero.
	 */
	public double getTotalListPrice() {
		return this.TotalListPrice;
	}

	/**
	 * The preferential price is kept as text exactly as given. Nothing here parses it, so a
	 * non-numeric or empty value is accepted and can only fail where a caller converts it.
	 */
	public void setPreferentialPrice(String PreferentialPrice) {
		this.PreferentialPrice = PreferentialPrice;
	}

	public String getPreferentialPrice() {
		return this.PreferentialPrice;
	}

	public void setCouponId(String CouponId) {
		this.CouponId = CouponId;
	}

	public String getCouponId() {
		return this.CouponId;
	}

	/**
	 * CouponValue and CouponId are set independently. Setting one does not clear or check the
	 * other, so a value with no id, or an id with no value, can be stored.
	 */
	public void setCouponValue(String CouponValue) {
		this.CouponValue = CouponValue;
	}

	public String getCouponValue() {
		return this.CouponValue;
	}

	/**
	 * TotalOriginalPrice, TotalPurchasePrice and TotalFinalPrice are separate Strings. The class
	 * never derives the final total from the other two, so whoever fills the record must keep them
	 * consistent.
	 */
	public void setTotalOriginalPrice(String TotalOriginalPrice) {
		this.TotalOriginalPrice = TotalOriginalPrice;
	}

	public String getTotalOriginalPrice() {
		return this.TotalOriginalPrice;
	}

	/**
	 * Stores the reduction total as text. With prices "100" and reduction "20", a final price of
	 * "80" exists here only if the caller also sets it through setTotalFinalPrice.
	 */
	public void setTotalPurchasePrice(String TotalPurchasePrice) {
		this.TotalPurchasePrice = TotalPurchasePrice;
	}

	public String getTotalPurchasePrice() {
		return this.TotalPurchasePrice;
	}

	public void setTotalFinalPrice(String TotalFinalPrice) {
		this.TotalFinalPrice = TotalFinalPrice;
	}

	public String getTotalFinalPrice() {
		return this.TotalFinalPrice;
	}

	/**
	 * PaymentMethod and PaymentMethod_str are separate fields, and this setter leaves the text
	 * form unchanged. After changing the method, the caller must also call setPaymentMethod_str,
	 * or the two will disagree.
	 */
	public void setPaymentMethod(String PaymentMethod) {
		this.PaymentMethod = PaymentMethod;
	}

	public String getPaymentMethod() {
		return this.PaymentMethod;
	}

	/**
	 * Province, City, Town and Street hold names, while ProvinceID, CityID, TownID and StreetID
	 * hold ids in separate fields. Setting a name does not update the matching id.
	 */
	public void setProvince(String Province) {
		this.Province = Province;
	}

	public String getProvince() {
		return this.Province;
	}

	public void setCity(String City) {
		this.City = City;
	}

	public String getCity() {
		return this.City;
	}

	public void setTown(String Town) {
		this.Town = Town;
	}

	public String getTown() {
		return this.Town;
	}

	public void setStreet(String Street) {
		this.Street = Street;
	}

	public String getStreet() {
		return this.Street;
	}

	public void setAddress(String Address) {
		this.Address = Address;
	}

	public String getAddress() {
		return this.Address;
	}

	public void setContacts(String Contacts) {
		this.Contacts = Contacts;
	}

	public String getContacts() {
		return this.Contacts;
	}

	public void setContactsPhone(String ContactsPhone) {
		this.ContactsPhone = ContactsPhone;
	}

	public String getContactsPhone() {
		return this.ContactsPhone;
	}

	/**
	 * Changing OrderStatus does not touch OrderStatus_str; the text form is set only through
	 * setOrderStatus_str.
	 */
	public void setOrderStatus(int OrderStatus) {
		this.OrderStatus = OrderStatus;
	}

	/**
	 * Returns 0 until set, so this getter alone cannot tell a status of 0 apart from a status that
	 * was never stored.
	 */
	public int getOrderStatus() {
		return this.OrderStatus;
	}

	/**
	 * Dates such as CreatedDate are kept as Strings with no format check. Comparing them as text
	 * only matches time order if every writer uses the same fixed-width format.
	 */
	public void setCreatedDate(String CreatedDate) {
		this.CreatedDate = CreatedDate;
	}

	public String getCreatedDate() {
		return this.CreatedDate;
	}

	public void setUpdateDate(String UpdateDate) {
		this.UpdateDate = UpdateDate;
	}

	public String getUpdateDate() {
		return this.UpdateDate;
	}

	/**
	 * PurchaseWay has its text form in PurchaseWay_str, which is set separately through
	 * setPurchaseWay_str; neither setter updates the other.
	 */
	public void setPurchaseWay(String PurchaseWay) {
		this.PurchaseWay = PurchaseWay;
	}

	public String getPurchaseWay() {
		return this.PurchaseWay;
	}

	public void setPurchaseDate(String PurchaseDate) {
		this.PurchaseDate = PurchaseDate;
	}

	public String getPurchaseDate() {
		return this.PurchaseDate;
	}

	/**
	 * PurchaseState is a String, while its text form lives in PurchaseState_str. This setter
	 * changes only the code, so the caller updates the text through setPurchaseState_str.
	 */
	public void setPurchaseState(String PurchaseState) {
		this.PurchaseState = PurchaseState;
	}

	public String getPurchaseState() {
		return this.PurchaseState;
	}

	public void setReceivedDate(String ReceivedDate) {
		this.ReceivedDate = ReceivedDate;
	}

	public String getReceivedDate() {
		return this.ReceivedDate;
	}

	public void setBillingDate(String BillingDate) {
		this.BillingDate = BillingDate;
	}

	public String getBillingDate() {
		return this.BillingDate;
	}

	public void setCustomerOrderId(String CustomerOrderId) {
		this.CustomerOrderId = CustomerOrderId;
	}

	public String getCustomerOrderId() {
		return this.CustomerOrderId;
	}

	public void setUserId(String UserId) {
		this.UserId = UserId;
	}

	public String getUserId() {
		return this.UserId;
	}

	public void setUserName(String UserName) {
		this.UserName = UserName;
	}

	public String getUserName() {
		return this.UserName;
	}

	public void setUserPhone(String UserPhone) {
		this.UserPhone = UserPhone;
	}

	public String getUserPhone() {
		return this.UserPhone;
	}

	public void setSalesId(String SalesId) {
		this.SalesId = SalesId;
	}

	public String getSalesId() {
		return this.SalesId;
	}

	public void setSalesName(String SalesName) {
		this.SalesName = SalesName;
	}

	public String getSalesName() {
		return this.SalesName;
	}

	public void setSalesPhone(String SalesPhone) {
		this.SalesPhone = SalesPhone;
	}

	public String getSalesPhone() {
		return this.SalesPhone;
	}

	public void setDeliveryType(String DeliveryType) {
		this.DeliveryType = DeliveryType;
	}

	public String getDeliveryType() {
		return this.DeliveryType;
	}

	public void setDeliveryDate(String DeliveryDate) {
		this.DeliveryDate = DeliveryDate;
	}

	public String getDeliveryDate() {
		return this.DeliveryDate;
	}

	public void setDeliveryUser(String DeliveryUser) {
		this.DeliveryUser = DeliveryUser;
	}

	public String getDeliveryUser() {
		return this.DeliveryUser;
	}

	public void setDeliveryCode(String DeliveryCode) {
		this.DeliveryCode = DeliveryCode;
	}

	public String getDeliveryCode() {
		return this.DeliveryCode;
	}

	public void setDeliveryMessage(String DeliveryMessage) {
		this.DeliveryMessage = DeliveryMessage;
	}

	public String getDeliveryMessage() {
		return this.DeliveryMessage;
	}

	/**
	 * Stores the delivery fee under the name DelivertyValue. The JavaBeans property derived from
	 * this pair is delivertyValue, spelled as the method is, so any mapping by name must use that
	 * spelling.
	 */
	public void setDelivertyValue(String DelivertyValue) {
		this.DelivertyValue = DelivertyValue;
	}

	public String getDelivertyValue() {
		return this.DelivertyValue;
	}

	public void setConfirmDeliveryDate(String ConfirmDeliveryDate) {
		this.ConfirmDeliveryDate = ConfirmDeliveryDate;
	}

	public String getConfirmDeliveryDate() {
		return this.ConfirmDeliveryDate;
	}

	public void setConfirmDeliveryWay(String ConfirmDeliveryWay) {
		this.ConfirmDeliveryWay = ConfirmDeliveryWay;
	}

	public String getConfirmDeliveryWay() {
		return this.ConfirmDeliveryWay;
	}

	public void setSalesNotes(String SalesNotes) {
		this.SalesNotes = SalesNotes;
	}

	public String getSalesNotes() {
		return this.SalesNotes;
	}

	public void setInvoiceType(String InvoiceType) {
		this.InvoiceType = InvoiceType;
	}

	public String getInvoiceType() {
		return this.InvoiceType;
	}

	public void setInvoiceTitle(String InvoiceTitle) {
		this.InvoiceTitle = InvoiceTitle;
	}

	public String getInvoiceTitle() {
		return this.InvoiceTitle;
	}

	public void setPlantformType(String PlantformType) {
		this.PlantformType = PlantformType;
	}

	public String getPlantformType() {
		return this.PlantformType;
	}

	public void setCrashCouponId(String CrashCouponId) {
		this.CrashCouponId = CrashCouponId;
	}

	public String getCrashCouponId() {
		return this.CrashCouponId;
	}

	/**
	 * CrashCouponValue and RealCrashCouponValue are distinct fields, and this setter changes only
	 * the first.
	 */
	public void setCrashCouponValue(String CrashCouponValue) {
		this.CrashCouponValue = CrashCouponValue;
	}

	public String getCrashCouponValue() {
		return this.CrashCouponValue;
	}

	public void setFeedbackDate(String FeedbackDate) {
		this.FeedbackDate = FeedbackDate;
	}

	public String getFeedbackDate() {
		return this.FeedbackDate;
	}

	public void setFeedbackContent(String FeedbackContent) {
		this.FeedbackContent = FeedbackContent;
	}

	public String getFeedbackContent() {
		return this.FeedbackContent;
	}

	public void setDescriptionValue(String DescriptionValue) {
		this.DescriptionValue = DescriptionValue;
	}

	public String getDescriptionValue() {
		return this.DescriptionValue;
	}

	public void setAttitudeValue(String AttitudeValue) {
		this.AttitudeValue = AttitudeValue;
	}

	public String getAttitudeValue() {
		return this.AttitudeValue;
	}

	public void setDeliveryValue(String DeliveryValue) {
		this.DeliveryValue = DeliveryValue;
	}

	public String getDeliveryValue() {
		return this.DeliveryValue;
	}

	public void setLogisticsValue(String LogisticsValue) {
		this.LogisticsValue = LogisticsValue;
	}

	public String getLogisticsValue() {
		return this.LogisticsValue;
	}

	public void setPOID(String POID) {
		this.POID = POID;
	}

	public String getPOID() {
		return this.POID;
	}

	public void setIsBilling(String IsBilling) {
		this.IsBilling = IsBilling;
	}

	public String getIsBilling() {
		return this.IsBilling;
	}

	public void setModifyPriceUserId(String ModifyPriceUserId) {
		this.ModifyPriceUserId = ModifyPriceUserId;
	}

	public String getModifyPriceUserId() {
		return this.ModifyPriceUserId;
	}

	public void setModifyPriceUserName(String ModifyPriceUserName) {
		this.ModifyPriceUserName = ModifyPriceUserName;
	}

	public String getModifyPriceUserName() {
		return this.ModifyPriceUserName;
	}

	public void setModifyPriceDatetime(String ModifyPriceDatetime) {
		this.ModifyPriceDatetime = ModifyPriceDatetime;
	}

	public String getModifyPriceDatetime() {
		return this.ModifyPriceDatetime;
	}

	public void setModifyPriceReason(String ModifyPriceReason) {
		this.ModifyPriceReason = ModifyPriceReason;
	}

	public String getModifyPriceReason() {
		return this.ModifyPriceReason;
	}

	public void setNotes(String Notes) {
		this.Notes = Notes;
	}

	public String getNotes() {
		return this.Notes;
	}

	public void setMergePayId(String MergePayId) {
		this.MergePayId = MergePayId;
	}

	public String getMergePayId() {
		return this.MergePayId;
	}

	/**
	 * AutoConfirmDays is an int count of days. A negative value is stored as is, and 0 is both the
	 * default and a value a caller can set.
	 */
	public void setAutoConfirmDays(int AutoConfirmDays) {
		this.AutoConfirmDays = AutoConfirmDays;
	}

	public int getAutoConfirmDays() {
		return this.AutoConfirmDays;
	}

	public void setRealCrashCouponValue(String RealCrashCouponValue) {
		this.RealCrashCouponValue = RealCrashCouponValue;
	}

	public String getRealCrashCouponValue() {
		return this.RealCrashCouponValue;
	}

	/**
	 * Held apart from CouponValue, and nothing here ties the two together, so a real value larger
	 * than the coupon value is accepted.
	 */
	public void setRealCouponValue(String RealCouponValue) {
		this.RealCouponValue = RealCouponValue;
	}

	public String getRealCouponValue() {
		return this.RealCouponValue;
	}

	/**
	 * ProvinceID is text, not a number, so an id with leading zeros keeps them. It is not checked
	 * against Province.
	 */
	public void setProvinceID(String ProvinceID) {
		this.ProvinceID = ProvinceID;
	}

	public String getProvinceID() {
		return this.ProvinceID;
	}

	public void setCityID(String CityID) {
		this.CityID = CityID;
	}

	public String getCityID() {
		return this.CityID;
	}

	public void setTownID(String TownID) {
		this.TownID = TownID;
	}

	public String getTownID() {
		return this.TownID;
	}

	public void setStreetID(String StreetID) {
		this.StreetID = StreetID;
	}

	public String getStreetID() {
		return this.StreetID;
	}

	public void setRefundAmount(String RefundAmount) {
		this.RefundAmount = RefundAmount;
	}

	public String getRefundAmount() {
		return this.RefundAmount;
	}

	public void setPointId(String PointId) {
		this.PointId = PointId;
	}

	public String getPointId() {
		return this.PointId;
	}

	public void setPointValue(String PointValue) {
		this.PointValue = PointValue;
	}

	public String getPointValue() {
		return this.PointValue;
	}

	/**
	 * The field is spelled submitIP with a lowercase first letter, while the methods use SubmitIP.
	 * Introspection still derives the property name submitIP from this pair, so the names line up.
	 */
	public void setSubmitIP(String submitIP) {
		this.submitIP = submitIP;
	}

	/**
	 * Returns the address text exactly as stored; no parsing or format check is done on it.
	 */
	public String getSubmitIP() {
		return this.submitIP;
	}

	public void setArriveComp(String ArriveComp) {
		this.ArriveComp = ArriveComp;
	}

	public String getArriveComp() {
		return this.ArriveComp;
	}

	public void setIsAfterSales(String IsAfterSales) {
		this.IsAfterSales = IsAfterSales;
	}

	public String getIsAfterSales() {
		return this.IsAfterSales;
	}

	public void setOriginalDelivertyValue(String OriginalDelivertyValue) {
		this.OriginalDelivertyValue = OriginalDelivertyValue;
	}

	public String getOriginalDelivertyValue() {
		return this.OriginalDelivertyValue;
	}

	public void setOriginalProductPrice(String OriginalProductPrice) {
		this.OriginalProductPrice = OriginalProductPrice;
	}

	public String getOriginalProductPrice() {
		return this.OriginalProductPrice;
	}

	public void setProductPrice(String ProductPrice) {
		this.ProductPrice = ProductPrice;
	}

	public String getProductPrice() {
		return this.ProductPrice;
	}

	public void setRepositoryUID(String RepositoryUID) {
		this.RepositoryUID = RepositoryUID;
	}

	public String getRepositoryUID() {
		return this.RepositoryUID;
	}

	public void setSalseUID(String SalseUID) {
		this.SalseUID = SalseUID;
	}

	public String getSalseUID() {
		return this.SalseUID;
	}

	public void setSalseOrderUID(String SalseOrderUID) {
		this.SalseOrderUID = SalseOrderUID;
	}

	public String getSalseOrderUID() {
		return this.SalseOrderUID;
	}

	public void setDistributionSalseUID(String DistributionSalseUID) {
		this.DistributionSalseUID = DistributionSalseUID;
	}

	public String getDistributionSalseUID() {
		return this.DistributionSalseUID;
	}

	public void setOccupyRepository(String OccupyRepository) {
		this.OccupyRepository = OccupyRepository;
	}

	public String getOccupyRepository() {
		return this.OccupyRepository;
	}

	/**
	 * InvoiceApplyState has a text form in InvoiceApplyState_str and a sync state in
	 * InvoiceApplySyncState. Each is set through its own method, and none of them updates the
	 * others.
	 */
	public void setInvoiceApplyState(String InvoiceApplyState) {
		this.InvoiceApplyState = InvoiceApplyState;
	}

	public String getInvoiceApplyState() {
		return this.InvoiceApplyState;
	}

	public void setInvoiceApplyId(String InvoiceApplyId) {
		this.InvoiceApplyId = InvoiceApplyId;
	}

	public String getInvoiceApplyId() {
		return this.InvoiceApplyId;
	}

	public void setInvoiceApplySyncState(String InvoiceApplySyncState) {
		this.InvoiceApplySyncState = InvoiceApplySyncState;
	}

	public String getInvoiceApplySyncState() {
		return this.InvoiceApplySyncState;
	}

	public void setLongitude(String Longitude) {
		this.Longitude = Longitude;
	}

	public String getLongitude() {
		return this.Longitude;
	}

	public void setLatitude(String Latitude) {
		this.Latitude = Latitude;
	}

	public String getLatitude() {
		return this.Latitude;
	}

	public void setPurchaseNotes(String PurchaseNotes) {
		this.PurchaseNotes = PurchaseNotes;
	}

	public String getPurchaseNotes() {
		return this.PurchaseNotes;
	}

	/**
	 * IsVAT is an int, while flag-like fields such as IsBilling and IsAfterSales are Strings, so
	 * these fields are not read the same way. The int defaults to 0 when unset.
	 */
	public void setIsVAT(int IsVAT) {
		this.IsVAT = IsVAT;
	}

	public int getIsVAT() {
		return this.IsVAT;
	}

	/**
	 * Sets only the text form of PurchaseState and leaves the code field as it was.
	 */
	public void setPurchaseState_str(String PurchaseState_str) {
		this.PurchaseState_str = PurchaseState_str;
	}

	public String getPurchaseState_str() {
		return this.PurchaseState_str;
	}

	public void setPaymentMethod_str(String PaymentMethod_str) {
		this.PaymentMethod_str = PaymentMethod_str;
	}

	public String getPaymentMethod_str() {
		return this.PaymentMethod_str;
	}

	/**
	 * The parameter is an int, so a count beyond 2147483647 cannot be passed in. Any overflow
	 * happens in the caller's arithmetic before this call.
	 */
	public void setAmount(int Amount) {
		this.Amount = Amount;
	}

	public int getAmount() {
		return this.Amount;
	}

	/**
	 * PayoutStatus and PayoutId are set independently, and neither setter checks the other.
	 */
	public void setPayoutStatus(int PayoutStatus) {
		this.PayoutStatus = PayoutStatus;
	}

	public int getPayoutStatus() {
		return this.PayoutStatus;
	}

	public void setPayoutId(String PayoutId) {
		this.PayoutId = PayoutId;
	}

	public String getPayoutId() {
		return this.PayoutId;
	}

	/**
	 * Fields named as models, such as UserInfoModel, are typed String here, so they carry text
	 * rather than objects. The getter returns exactly the string that was given.
	 */
	public void setUserInfoModel(String UserInfoModel) {
		this.UserInfoModel = UserInfoModel;
	}

	public String getUserInfoModel() {
		return this.UserInfoModel;
	}

	public void setTraderInfoModel(String TraderInfoModel) {
		this.TraderInfoModel = TraderInfoModel;
	}

	public String getTraderInfoModel() {
		return this.TraderInfoModel;
	}

	/**
	 * CustomerOrderItemList and OrderItems are two separate String fields, and setting one leaves
	 * the other unchanged.
	 */
	public void setCustomerOrderItemList(String CustomerOrderItemList) {
		this.CustomerOrderItemList = CustomerOrderItemList;
	}

	public String getCustomerOrderItemList() {
		return this.CustomerOrderItemList;
	}

	public void setGroupOrderItems(String GroupOrderItems) {
		this.GroupOrderItems = GroupOrderItems;
	}

	public String getGroupOrderItems() {
		return this.GroupOrderItems;
	}

	public void setOrderItems(String OrderItems) {
		this.OrderItems = OrderItems;
	}

	public String getOrderItems() {
		return this.OrderItems;
	}

	/**
	 * CustomerOrderInvoiceModel and CustomerOrderRefundModel are Strings like the other model
	 * fields. A caller stores whatever text representation it uses and gets the same string back.
	 */
	public void setCustomerOrderInvoiceModel(String CustomerOrderInvoiceModel) {
		this.CustomerOrderInvoiceModel = CustomerOrderInvoiceModel;
	}

	public String getCustomerOrderInvoiceModel() {
		return this.CustomerOrderInvoiceModel;
	}

	public void setCustomerOrderRefundModel(String CustomerOrderRefundModel) {
		this.CustomerOrderRefundModel = CustomerOrderRefundModel;
	}

	public String getCustomerOrderRefundModel() {
		return this.CustomerOrderRefundModel;
	}

	public void setDeliveryInfoList(String DeliveryInfoList) {
		this.DeliveryInfoList = DeliveryInfoList;
	}

	public String getDeliveryInfoList() {
		return this.DeliveryInfoList;
	}

	public void setDeliveryInfo(String DeliveryInfo) {
		this.DeliveryInfo = DeliveryInfo;
	}

	public String getDeliveryInfo() {
		return this.DeliveryInfo;
	}

	public void setPayoutOrderModel(String PayoutOrderModel) {
		this.PayoutOrderModel = PayoutOrderModel;
	}

	public String getPayoutOrderModel() {
		return this.PayoutOrderModel;
	}

	/**
	 * Holds the tip text for automatic cancellation; the class only stores and returns it.
	 */
	public void setTipsAutoCancelOrderInfo(String TipsAutoCancelOrderInfo) {
		this.TipsAutoCancelOrderInfo = TipsAutoCancelOrderInfo;
	}

	public String getTipsAutoCancelOrderInfo() {
		return this.TipsAutoCancelOrderInfo;
	}

	public void setTipsAutoConfirmInfo(String TipsAutoConfirmInfo) {
		this.TipsAutoConfirmInfo = TipsAutoConfirmInfo;
	}

	public String getTipsAutoConfirmInfo() {
		return this.TipsAutoConfirmInfo;
	}

	/**
	 * OrderProductCount is separate from Amount, and the class neither sums nor compares them.
	 */
	public void setOrderProductCount(int OrderProductCount) {
		this.OrderProductCount = OrderProductCount;
	}

	public int getOrderProductCount() {
		return this.OrderProductCount;
	}

	public void setPurchaseWay_str(String PurchaseWay_str) {
		this.PurchaseWay_str = PurchaseWay_str;
	}

	public String getPurchaseWay_str() {
		return this.PurchaseWay_str;
	}

	/**
	 * Sets the display text for OrderStatus only. A text that does not match the current code is
	 * accepted as given.
	 */
	public void setOrderStatus_str(String OrderStatus_str) {
		this.OrderStatus_str = OrderStatus_str;
	}

	public String getOrderStatus_str() {
		return this.OrderStatus_str;
	}

	public void setOrderAfterSales(String OrderAfterSales) {
		this.OrderAfterSales = OrderAfterSales;
	}

	public String getOrderAfterSales() {
		return this.OrderAfterSales;
	}

	/**
	 * ShareCouponPrice is an int, so only whole amounts fit, and a fractional amount must be
	 * converted by the caller. Java's cast from double truncates, so 12.9 becomes 12.
	 */
	public void setShareCouponPrice(int ShareCouponPrice) {
		this.ShareCouponPrice = ShareCouponPrice;
	}

	public int getShareCouponPrice() {
		return this.ShareCouponPrice;
	}

	/**
	 * OrderTotleRefundPrice is an int, while RefundAmount is a String. The two refund amounts are
	 * stored independently, and neither is derived from the other.
	 */
	public void setOrderTotleRefundPrice(int OrderTotleRefundPrice) {
		this.OrderTotleRefundPrice = OrderTotleRefundPrice;
	}

	public int getOrderTotleRefundPrice() {
		return this.OrderTotleRefundPrice;
	}

	public void setServiceTypeId(int ServiceTypeId) {
		this.ServiceTypeId = ServiceTypeId;
	}

	public int getServiceTypeId() {
		return this.ServiceTypeId;
	}

	/**
	 * The field payoutType starts with a lowercase letter, unlike most others. The property name
	 * derived from getPayoutType and setPayoutType is payoutType either way.
	 */
	public void setPayoutType(int payoutType) {
		this.payoutType = payoutType;
	}

	public int getPayoutType() {
		return this.payoutType;
	}

	public void setSalesLongitude(String SalesLongitude) {
		this.SalesLongitude = SalesLongitude;
	}

	public String getSalesLongitude() {
		return this.SalesLongitude;
	}

	public void setSalesLatitude(String SalesLatitude) {
		this.SalesLatitude = SalesLatitude;
	}

	public String getSalesLatitude() {
		return this.SalesLatitude;
	}

	public void setInvoiceInfo(String InvoiceInfo) {
		this.InvoiceInfo = InvoiceInfo;
	}

	public String getInvoiceInfo() {
		return this.InvoiceInfo;
	}

	/**
	 * RefundStatus is an int and RefundId is a String. Setting a status does not require an id to
	 * be present.
	 */
	public void setRefundStatus(int RefundStatus) {
		this.RefundStatus = RefundStatus;
	}

	public int getRefundStatus() {
		return this.RefundStatus;
	}

	/**
	 * RefundId is declared near the top of the field list, but its accessors sit here. Method
	 * order has no effect on behavior or on default serialization, which matches fields by name.
	 */
	public void setRefundId(String RefundId) {
		this.RefundId = RefundId;
	}

	public String getRefundId() {
		return this.RefundId;
	}

	public void setInvoiceApplyState_str(String InvoiceApplyState_str) {
		this.InvoiceApplyState_str = InvoiceApplyState_str;
	}

	public String getInvoiceApplyState_str() {
		return this.InvoiceApplyState_str;
	}

	/**
	 * IsBehindApplyinvoice is an int. This code fixes no unit for it and checks no range.
	 */
	public void setIsBehindApplyinvoice(int IsBehindApplyinvoice) {
		this.IsBehindApplyinvoice = IsBehindApplyinvoice;
	}

	public int getIsBehindApplyinvoice() {
		return this.IsBehindApplyinvoice;
	}

	public void setRepositoryModel(String RepositoryModel) {
		this.RepositoryModel = RepositoryModel;
	}

	public String getRepositoryModel() {
		return this.RepositoryModel;
	}

	public void setSalesManModel(String SalesManModel) {
		this.SalesManModel = SalesManModel;
	}

	public String getSalesManModel() {
		return this.SalesManModel;
	}

	public void setSalesOrderModel(String SalesOrderModel) {
		this.SalesOrderModel = SalesOrderModel;
	}

	public String getSalesOrderModel() {
		return this.SalesOrderModel;
	}

	public void setDistributionSalesModel(String DistributionSalesModel) {
		this.DistributionSalesModel = DistributionSalesModel;
	}

	public String getDistributionSalesModel() {
		return this.DistributionSalesModel;
	}

	/**
	 * PrintCount is stored as given, and nothing here increments it. A caller that records a print
	 * must read the count, add one and set it back, and the class adds no synchronization, so
	 * concurrent updates must be coordinated by callers.
	 */
	public void setPrintCount(int PrintCount) {
		this.PrintCount = PrintCount;
	}

	/**
	 * Returns 0 until a count is set.
	 */
	public int getPrintCount() {
		return this.PrintCount;
	}

}
