/*
 * Mutable holder for one invoice application: amount and type, taxpayer and bank details, mailing
 * address, delivery tracking, invoice number and date, timestamps and a removal flag. It relies on
 * the implicit no-argument constructor and unchecked getters and setters, so unset numbers read 0
 * and unset Strings read null. Detail, InvoiceType and ApplyState are int codes, each paired with
 * a _Str text field, and nothing here derives one from the other, so whoever sets a code must set
 * its text too.
 */
package com.lanrevik.renvara.model;

/**
 * Not Serializable, so passing an instance to Java object serialization throws
 * NotSerializableException.
 */
public class InvoiceApply {

	/**
	 * A primitive int, so a record never filled in reads 0 here rather than showing that the id is
	 * absent.
	 */
	private int IID;
	private String UID;
	private String TraderId;
	private String UserId; // 发票申请人
	private String TraderName; // 商户名称
	/**
	 * Held as a double, so sums carry binary rounding error; for example 0.1 + 0.2 gives
	 * 0.30000000000000004, and comparisons need rounding or a tolerance.
	 */
	private double InvoicePrice;
	/**
	 * Numeric codes whose display text lives in InvoiceType_Str and ApplyState_Str; nothing here
	 * maps the numbers to text or restricts their range.
	 */
	private int InvoiceType;
	private int ApplyState;

	private int Detail;
	/**
	 * Tax code, registered address and phone, bank and account are free Strings with no format or
	 * length checks.
	 */
	private String TaxCode;
	private String RegAddress;
	private String RegPhone;
	private String Bank;
	private String BankAccount;

	/**
	 * The address parts are stored separately rather than as one composed string, so a caller
	 * building a full address must join ProvinceName, CityName, TownName, StreetName and Address
	 * itself.
	 */
	private String Title;
	private String ProvinceName;
	private String CityName;
	private String TownName;
	private String StreetName;
	private String Contacts;
	private String Address;
	private String Phone;

	/**
	 * All delivery fields, including DeliveryState and DeliveryDate, are Strings, unlike the int
	 * ApplyState, so state checks on them are text comparisons.
	 */
	private String DeliveryState;
	private String DeliveryRemark;
	private String DeliveryCompany;
	private String DeliveryCompanyId;
	private String DeliveryNo;
	private String DeliveryDate;

	/**
	 * Dates in this class are Strings stored as given, so ordering them with compareTo only
	 * matches time order when every value uses the same fixed-width format.
	 */
	private String InvocieNo;
	private String InvocieDate;
	private String CreatedDate;
	private String UpdatedDate;
	/**
	 * Removal flag as an int; before any set it reads 0, and no accessor here interprets other
	 * values.
	 */
	private int IsRemove;
	private String Detail_Str;
	private String InvoiceType_Str;
	private String ApplyState_Str;

	public String getApplyState_Str() {
		return ApplyState_Str;
	}

	public void setApplyState_Str(String applyState_Str) {
		ApplyState_Str = applyState_Str;
	}

	public String getTraderName() {
		return TraderName;
	}

	public void setTraderName(String traderName) {
		TraderName = traderName;
	}

	public String getDetail_Str() { // 明细
		return Detail_Str;
	}

	public void setDetail_Str(String detail_Str) { // 明细
		Detail_Str = detail_Str;
	}

	public String getInvoiceType_Str() { // 类型
		return InvoiceType_Str;
	}

	public void setInvoiceType_Str(String invoiceType_Str) { // 类型
		InvoiceType_Str = invoiceType_Str;
	}

	public void setIID(int IID) {
		this.IID = IID;
	}

	public int getIID() {
		return this.IID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getUID() {
		return this.UID;
	}

	public void setTraderId(String TraderId) {
		this.TraderId = TraderId;
	}

	public String getTraderId() {
		return this.TraderId;
	}

	public void setUserId(String UserId) {
		this.UserId = UserId;
	}

	public String getUserId() {
		return this.UserId;
	}

	public void setInvoicePrice(double InvoicePrice) {
		this.InvoicePrice = InvoicePrice;
	}

	public double getInvoicePrice() {
		return this.InvoicePrice;
	}

	public void setInvoiceType(int InvoiceType) {
		this.InvoiceType = InvoiceType;
	}

	public int getInvoiceType() {
		return this.InvoiceType;
	}

	public void setApplyState(int ApplyState) {
		this.ApplyState = ApplyState;
	}

	public int getApplyState() {
		return this.ApplyState;
	}

	public void setDetail(int Detail) {
		this.Detail = Detail;
	}

	public int getDetail() {
		return this.Detail;
	}

	public void setTaxCode(String TaxCode) {
		this.TaxCode = TaxCode;
	}

	public String getTaxCode() {
		return this.TaxCode;
	}

	public void setRegAddress(String RegAddress) {
		this.RegAddress = RegAddress;
	}

	public String getRegAddress() {
		return this.RegAddress;
	}

	public void setRegPhone(String RegPhone) {
		this.RegPhone = RegPhone;
	}

	public String getRegPhone() {
		return this.RegPhone;
	}

	public void setBank(String Bank) {
		this.Bank = Bank;
	}

	public String getBank() {
		return this.Bank;
	}

	public void setBankAccount(String BankAccount) {
		this.BankAccount = BankAccount;
	}

	public String getBankAccount() {
		return this.BankAccount;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public String getTitle() {
		return this.Title;
	}

	public void setProvinceName(String ProvinceName) {
		this.ProvinceName = ProvinceName;
	}

	public String getProvinceName() {
		return this.ProvinceName;
	}

	public void setCityName(String CityName) {
		this.CityName = CityName;
	}

	public String getCityName() {
		return this.CityName;
	}

	public void setTownName(String TownName) {
		this.TownName = TownName;
	}

	public String getTownName() {
		return this.TownName;
	}

	public void setStreetName(String StreetName) {
		this.StreetName = StreetName;
	}

	public String getStreetName() {
		return this.StreetName;
	}

	public void setContacts(String Contacts) {
		this.Contacts = Contacts;
	}

	public String getContacts() {
		return this.Contacts;
	}

	public void setAddress(String Address) {
		this.Address = Address;
	}

	public String getAddress() {
		return this.Address;
	}

	public void setPhone(String Phone) {
		this.Phone = Phone;
	}

	public String getPhone() {
		return this.Phone;
	}

	public void setDeliveryState(String DeliveryState) {
		this.DeliveryState = DeliveryState;
	}

	public String getDeliveryState() {
		return this.DeliveryState;
	}

	public void setDeliveryRemark(String DeliveryRemark) {
		this.DeliveryRemark = DeliveryRemark;
	}

	public String getDeliveryRemark() {
		return this.DeliveryRemark;
	}

	public void setDeliveryCompany(String DeliveryCompany) {
		this.DeliveryCompany = DeliveryCompany;
	}

	public String getDeliveryCompany() {
		return this.DeliveryCompany;
	}

	public void setDeliveryCompanyId(String DeliveryCompanyId) {
		this.DeliveryCompanyId = DeliveryCompanyId;
	}

	public String getDeliveryCompanyId() {
		return this.DeliveryCompanyId;
	}

	public void setDeliveryNo(String DeliveryNo) {
		this.DeliveryNo = DeliveryNo;
	}

	public String getDeliveryNo() {
		return this.DeliveryNo;
	}

	public void setDeliveryDate(String DeliveryDate) {
		this.DeliveryDate = DeliveryDate;
	}

	public String getDeliveryDate() {
		return this.DeliveryDate;
	}

	public void setInvocieNo(String InvocieNo) {
		this.InvocieNo = InvocieNo;
	}

	public String getInvocieNo() {
		return this.InvocieNo;
	}

	public void setInvocieDate(String InvocieDate) {
		this.InvocieDate = InvocieDate;
	}

	public String getInvocieDate() {
		return this.InvocieDate;
	}

	public void setCreatedDate(String CreatedDate) {
		this.CreatedDate = CreatedDate;
	}

	public String getCreatedDate() {
		return this.CreatedDate;
	}

	public void setUpdatedDate(String UpdatedDate) {
		this.UpdatedDate = UpdatedDate;
	}

	public String getUpdatedDate() {
		return this.UpdatedDate;
	}

	public void setIsRemove(int IsRemove) {
		this.IsRemove = IsRemove;
	}

	public int getIsRemove() {
		return this.IsRemove;
	}
}
