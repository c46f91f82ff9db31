/*
 * Holds an order payload as a tree of plain values. The outer bean carries an address, a VAT flag,
 * a tips string, a ZSFPBean and a list of nested Item records. Each Item carries its own prices,
 * coupons, address parts, buyer and seller contact fields, invoice settings and a list of
 * TempOrderItems. Every method reads or writes one field with no checks, conversion or side
 * effects, so beans can be filled in any order, and unset fields keep the Java defaults (null, 0,
 * 0.0, false). The fastjson annotation on one Item field shows the type is also mapped to JSON.
 */
package com.lanrevik.renvara.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure; adding, removing
 * or retyping a field changes it, and instances serialized before such a change will not
 * deserialize. Java serialization of an instance succeeds only if the referenced AddressBean,
 * ZSFPBean and list contents are themselves serializable.
 */
public class ShopOrderBean2 implements Serializable {
	private AddressBean DefaultAddress;
	private List<Item> Items;
	/**
	 * This order-level flag is separate from the IsVAT on each Item, and nothing here copies one
	 * into the other, so a caller that reads both must set both.
	 */
	private int IsVAT;
	/**
	 * This is kept as a String, unlike the int IsPre on each Item, and no parsing happens, so any
	 * text a caller sets comes back unchanged.
	 */
	private String IsPreTips;
	private ZSFPBean zsfpBean;

	public ZSFPBean getZsfpBean() {
		return zsfpBean;
	}

	public void setZsfpBean(ZSFPBean zsfpBean) {
		this.zsfpBean = zsfpBean;
	}

	public AddressBean getDefaultAddress() {
		return DefaultAddress;
	}

	public void setDefaultAddress(AddressBean defaultAddress) {
		DefaultAddress = defaultAddress;
	}

	/**
	 * Returns the stored list itself rather than a copy, so a caller that adds or removes Items
	 * changes this bean; the result is null until setItems is called.
	 */
	public List<Item> getItems() {
		return Items;
	}

	/**
	 * Keeps the caller's list reference as it is, so later edits the caller makes to that list
	 * show through getItems.
	 */
	public void setItems(List<Item> items) {
		Items = items;
	}

	public int getIsVAT() {
		return IsVAT;
	}

	public void setIsVAT(int isVAT) {
		IsVAT = isVAT;
	}

	public String getIsPreTips() {
		return IsPreTips;
	}

	public void setIsPreTips(String isPreTips) {
		IsPreTips = isPreTips;
	}

	/**
	 * Static nested, so an Item can be created and serialized without an outer instance. Money
	 * totals such as TotalListPrice, TotalFinalPrice, DelivertyValue and TotalPurchasePrice are
	 * doubles, while PreferentialPrice, CouponValue and CrashCouponValue are Strings, so
	 * arithmetic across them needs the String fields parsed first.
	 */
	public static class Item implements Serializable {
		private int AccountType;
		private int PlantformType;
		/**
		 * The field shares its name with its element type; Java resolves the identifier by
		 * context, so List<MyCoupon> in the accessors still names the class, not this field.
		 */
		private List<MyCoupon> MyCoupon;

		private String IID;
		private String UID;
		private String UIID;
		private String PIID;
		/**
		 * Int flags such as this one, IsVAT, IsPre and IsSelf read 0 until a setter is called.
		 */
		private int IsQuickArrive;
		private int ProductCount;
		/**
		 * Because the price is a double, sums can carry binary rounding error (0.1 + 0.2 gives
		 * 0.30000000000000004), so round before display or equality checks.
		 */
		private double TotalListPrice;
		private String PreferentialPrice;
		private String CouponId;
		private String CouponValue;
		private double TotalFinalPrice;
		private String PaymentMethod;
		private String Province;
		private String City;
		private String Town;
		private String Street;
		private String Address;
		private String OrderType;
		/**
		 * The dates are plain Strings; no format is parsed or enforced here.
		 */
		private String CreatedDate;
		private String UpdateDate;
		private String PurchaseDate;
		private String PurchaseState;
		private String CustomerOrderId;
		private String UserId;
		private String UserName;
		private String UserPhone;
		private String SalesId;
		private String SalesName;
		private String SalesPhone;
		private String DeliveryType;
		private double DelivertyValue;
		private String InvoiceType;
		/**
		 * This int is stored independently of the String InvoiceType, and nothing keeps the two in
		 * step.
		 */
		private int JIDAInvoiceType;
		private String InvoiceTitle;
		private String CrashCouponId;
		private String CrashCouponValue;
		private double TotalPurchasePrice;
		/**
		 * As with MyCoupon, the field name matches its element type and Java tells them apart by
		 * context.
		 */
		private List<TempOrderItems> TempOrderItems;
		private int IsVAT;
		private String CustomerType;
		private int IsUseNewDeliveryFee;
		private boolean IsPause;
		private String StartTime;
		private String EndTime;
		private String MessageTitle;
		private String MessageContent;
		private int IsPre;
		private double computedCouponPrice;
		private int IsSelf;
		/**
		 * fastjson reads and writes this field under the JSON key BussinessTypes instead of
		 * bizType, so that key's spelling must match the data exactly.
		 */
		@JSONField(name="BussinessTypes")
		private String bizType;

		public int getIsSelf() {
			return IsSelf;
		}

		public void setIsSelf(int isSelf) {
			IsSelf = isSelf;
		}

		public boolean isPause() {
			return IsPause;
		}

		public void setIsPause(boolean pause) {
			IsPause = pause;
		}

		public String getStartTime() {
			return StartTime;
		}

		public void setStartTime(String startTime) {
			StartTime = startTime;
		}

		public String getEndTime() {
			return EndTime;
		}

		public void setEndTime(String endTime) {
			EndTime = endTime;
		}

		public String getMessageTitle() {
			return MessageTitle;
		}

		public void setMessageTitle(String messageTitle) {
			MessageTitle = messageTitle;
		}

		public String getMessageContent() {
			return MessageContent;
		}

		public void setMessageContent(String messageContent) {
			MessageContent = messageContent;
		}

		public String getIID() {
			return IID;
		}

		public void setIID(String IID) {
			this.IID = IID;
		}

		public String getUID() {
			return UID;
		}

		public void setUID(String UID) {
			this.UID = UID;
		}

		public String getUIID() {
			return UIID;
		}

		public void setUIID(String UIID) {
			this.UIID = UIID;
		}

		public String getPIID() {
			return PIID;
		}

		public void setPIID(String PIID) {
			this.PIID = PIID;
		}

		public double getTotalListPrice() {
			return TotalListPrice;
		}

		public void setTotalListPrice(double totalListPrice) {
			TotalListPrice = totalListPrice;
		}

		public String getPreferentialPrice() {
			return PreferentialPrice;
		}

		public void setPreferentialPrice(String preferentialPrice) {
			PreferentialPrice = preferentialPrice;
		}

		public String getCouponId() {
			return CouponId;
		}

		public void setCouponId(String couponId) {
			CouponId = couponId;
		}

		public String getCouponValue() {
			return CouponValue;
		}

		public void setCouponValue(String couponValue) {
			CouponValue = couponValue;
		}

		public double getTotalFinalPrice() {
			return TotalFinalPrice;
		}

		public void setTotalFinalPrice(double totalFinalPrice) {
			TotalFinalPrice = totalFinalPrice;
		}

		public String getPaymentMethod() {
			return PaymentMethod;
		}

		public void setPaymentMethod(String paymentMethod) {
			PaymentMethod = paymentMethod;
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

		public String getAddress() {
			return Address;
		}

		public void setAddress(String address) {
			Address = address;
		}

		public String getOrderType() {
			return OrderType;
		}

		public void setOrderType(String orderType) {
			OrderType = orderType;
		}

		public String getCreatedDate() {
			return CreatedDate;
		}

		public void setCreatedDate(String createdDate) {
			CreatedDate = createdDate;
		}

		public String getUpdateDate() {
			return UpdateDate;
		}

		public void setUpdateDate(String updateDate) {
			UpdateDate = updateDate;
		}

		public String getPurchaseDate() {
			return PurchaseDate;
		}

		public void setPurchaseDate(String purchaseDate) {
			PurchaseDate = purchaseDate;
		}

		public String getPurchaseState() {
			return PurchaseState;
		}

		public void setPurchaseState(String purchaseState) {
			PurchaseState = purchaseState;
		}

		public String getCustomerOrderId() {
			return CustomerOrderId;
		}

		public void setCustomerOrderId(String customerOrderId) {
			CustomerOrderId = customerOrderId;
		}

		public String getUserId() {
			return UserId;
		}

		public void setUserId(String userId) {
			UserId = userId;
		}

		public String getUserName() {
			return UserName;
		}

		public void setUserName(String userName) {
			UserName = userName;
		}

		public String getUserPhone() {
			return UserPhone;
		}

		public void setUserPhone(String userPhone) {
			UserPhone = userPhone;
		}

		public String getSalesId() {
			return SalesId;
		}

		public void setSalesId(String salesId) {
			SalesId = salesId;
		}

		public String getSalesName() {
			return SalesName;
		}

		public void setSalesName(String salesName) {
			SalesName = salesName;
		}

		public String getSalesPhone() {
			return SalesPhone;
		}

		public void setSalesPhone(String salesPhone) {
			SalesPhone = salesPhone;
		}

		public String getDeliveryType() {
			return DeliveryType;
		}

		public void setDeliveryType(String deliveryType) {
			DeliveryType = deliveryType;
		}

		public double getDelivertyValue() {
			return DelivertyValue;
		}

		public void setDelivertyValue(double delivertyValue) {
			DelivertyValue = delivertyValue;
		}

		public String getInvoiceType() {
			return InvoiceType;
		}

		public void setInvoiceType(String invoiceType) {
			InvoiceType = invoiceType;
		}

		public String getInvoiceTitle() {
			return InvoiceTitle;
		}

		public void setInvoiceTitle(String invoiceTitle) {
			InvoiceTitle = invoiceTitle;
		}

		public int getPlantformType() {
			return PlantformType;
		}

		public void setPlantformType(int plantformType) {
			PlantformType = plantformType;
		}

		public String getCrashCouponId() {
			return CrashCouponId;
		}

		public void setCrashCouponId(String crashCouponId) {
			CrashCouponId = crashCouponId;
		}

		public String getCrashCouponValue() {
			return CrashCouponValue;
		}

		public void setCrashCouponValue(String crashCouponValue) {
			CrashCouponValue = crashCouponValue;
		}

		public double getTotalPurchasePrice() {
			return TotalPurchasePrice;
		}

		public void setTotalPurchasePrice(double totalPurchasePrice) {
			TotalPurchasePrice = totalPurchasePrice;
		}

		/**
		 * Returns the live list, not a copy; it is null until setTempOrderItems runs.
		 */
		public List<TempOrderItems> getTempOrderItems() {
			return TempOrderItems;
		}

		public void setTempOrderItems(List<TempOrderItems> tempOrderItems) {
			TempOrderItems = tempOrderItems;
		}

		public int getProductCount() {
			return ProductCount;
		}

		public void setProductCount(int productCount) {
			ProductCount = productCount;
		}

		public int getIsVAT() {
			return IsVAT;
		}

		public void setIsVAT(int isVAT) {
			IsVAT = isVAT;
		}

		/**
		 * Returns the live list, not a copy; it is null until setMyCoupon runs.
		 */
		public List<MyCoupon> getMyCoupon() {
			return MyCoupon;
		}

		public void setMyCoupon(List<MyCoupon> myCoupon) {
			MyCoupon = myCoupon;
		}

		public int getAccountType() {
			return AccountType;
		}

		public void setAccountType(int accountType) {
			AccountType = accountType;
		}

		public int getJIDAInvoiceType() {
			return JIDAInvoiceType;
		}

		public void setJIDAInvoiceType(int JIDAInvoiceType) {
			this.JIDAInvoiceType = JIDAInvoiceType;
		}

		public int getIsPre() {
			return IsPre;
		}

		public void setIsPre(int isPre) {
			IsPre = isPre;
		}

		public int getIsQuickArrive() {
			return IsQuickArrive;
		}

		public void setIsQuickArrive(int isQuickArrive) {
			IsQuickArrive = isQuickArrive;
		}

		public String getCustomerType() {
			return CustomerType;
		}

		public void setCustomerType(String customerType) {
			CustomerType = customerType;
		}

		public int getIsUseNewDeliveryFee() {
			return IsUseNewDeliveryFee;
		}

		public void setIsUseNewDeliveryFee(int isUseNewDeliveryFee) {
			IsUseNewDeliveryFee = isUseNewDeliveryFee;
		}

		public String getBizType() {
			return bizType;
		}

		public void setBizType(String bizType) {
			this.bizType = bizType;
		}
	}
}
