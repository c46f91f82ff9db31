/*
 * Serializable record of one invoice application. It holds identifiers, the invoice amount, type
 * and apply-state codes, tax and bank details, a mailing address, delivery tracking data and
 * display strings, plus a nested InvoiceInfo. The accessors store and return values unchanged, so
 * any field marked as encrypted is kept in whatever form the caller provides, and nothing here
 * encrypts or decrypts it. State codes are ints except DeliveryState, which is a String.
 * CreatedDate is a java.util.Date, while every other date here is a String.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.Date;

/*

 * @Description:%普通发票与增值发票对象

 */
public class RecoedInfo implements Serializable {

    /**
     * Pinning the id at 1L means that adding or removing fields does not, by itself, make earlier
     * serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    // 发票ID
    private int IID;
    // 发票编号,规则：日期+类型+单号5位
    private String UID;
    // 经销商ID
    private String TraderId;
    // 用户id
    private String UserId;
    // 经销商名称
    private String TraderName;
    // 发票信息
    private InvoiceInfo invoiceInfo;
    // 开票金额
    private double InvoicePrice;
    // 发票类型：1代表：普通发票 ,2代表：增值税专用发票
    private int InvoiceType;
    // 开票状态：1代表 ：开票中, 2代表：已邮寄, 3代表 ：保存草稿
    private int ApplyState;
    // 停止使用，发票明细：1代表：明细,0代表：不明细
    private int Detail;
    // 纳税号（已加密）
    private String TaxCode;
    // 注册地址（已加密）
    private String RegAddress;
    // 注册电话（已加密）
    private String RegPhone;
    // 开户银行（已加密）
    private String Bank;
    // 开户账号（已加密）
    private String BankAccount;
    // 发票抬头（已加密）
    private String Title;
    // 省(已加密）
    private String ProvinceName;
    // 市（已加密）
    private String CityName;
    // 区(已加密）
    private String TownName;
    // 街道(已加密）
    private String StreetName;
    // 联系人（已加密）
    private String Contacts;
    // 详细地址（已加密）
    private String Address;
    // 联系电话（已加密）
    private String Phone;
    // 邮寄状态：1代表：未提交 2代表：待邮寄, 3代表：已邮寄
    private String DeliveryState;
    // 邮寄状态描述
    private String DeliveryRemark;
    // 物流公司名称
    private String DeliveryCompany;
    // 物流公司ID
    private String DeliveryCompanyId;
    // 物流单号
    private String DeliveryNo;
    // 物流日期
    private String DeliveryDate;
    // 普票发票号码
    private String InvocieNo;
    // 普票开票日期
    private String InvocieDate;

    //申请时间
    private Date CreatedDate;

    // 修改时间
    private String UpdatedDate;
    // 是否删除：1代表删除、0代表未删除
    private int IsRemove;
    // 申请发票状态描述
    private String ApplyState_Str;
    // 发票类型描述
    private String InvoiceType_Str;
    // 发票明细描述
    private String Detail_Str;

    //已抵金额
    private String deductionAmount;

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

    /**
     * The amount is a binary double, so a sum such as 0.1 + 0.2 gives 0.30000000000000004 and not
     * exactly 0.3. Round the value before showing or comparing it.
     */
    public void setInvoicePrice(double InvoicePrice) {
        this.InvoicePrice = InvoicePrice;
    }

    public double getInvoicePrice() {
        return this.InvoicePrice;
    }

    /**
     * No range check is made, so any int is stored even though only 1 and 2 are documented. An
     * unset record reads back as 0.
     */
    public void setInvoiceType(int InvoiceType) {
        this.InvoiceType = InvoiceType;
    }

    public int getInvoiceType() {
        return this.InvoiceType;
    }

    /**
     * Like the invoice type, any int is accepted here, and an unset field reads 0, which matches
     * none of the documented states 1 to 3.
     */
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

    /**
     * The value is stored exactly as passed. Nothing in this class encrypts it, so callers decide
     * whether an encrypted or a plain tax number ends up here.
     */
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

    /**
     * The delivery state is a String while its codes are numbers, so compare it with a string such
     * as "2"; comparing it with the int 2 never matches.
     */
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

    /**
     * The accessor names keep the "Invocie" spelling, so the bean property is "invocieNo".
     * Renaming the accessors changes that property name for any code that maps properties by name.
     */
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

    /**
     * This returns the stored Date object itself. Because Date is mutable, a caller that calls
     * setTime on the result changes this record as well.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    /**
     * Unlike CreatedDate, the update time is a String, so the two dates cannot be compared without
     * parsing this one first.
     */
    public void setUpdatedDate(String UpdatedDate) {
        this.UpdatedDate = UpdatedDate;
    }

    public String getUpdatedDate() {
        return this.UpdatedDate;
    }

    /**
     * Removal is an int flag rather than a boolean, so values other than 0 and 1 are stored
     * without complaint.
     */
    public void setIsRemove(int IsRemove) {
        this.IsRemove = IsRemove;
    }

    public int getIsRemove() {
        return this.IsRemove;
    }

    /**
     * The _Str description fields are independent of the numeric codes. Setting ApplyState does
     * not update ApplyState_Str, so the two can disagree.
     */
    public void setApplyState_Str(String ApplyState_Str) {
        this.ApplyState_Str = ApplyState_Str;
    }

    public String getApplyState_Str() {
        return this.ApplyState_Str;
    }

    public void setInvoiceType_Str(String InvoiceType_Str) {
        this.InvoiceType_Str = InvoiceType_Str;
    }

    public String getInvoiceType_Str() {
        return this.InvoiceType_Str;
    }

    public void setDetail_Str(String Detail_Str) {
        this.Detail_Str = Detail_Str;
    }

    public String getDetail_Str() {
        return this.Detail_Str;
    }

    public void setTraderName(String TraderName) {
        this.TraderName = TraderName;
    }

    public String getTraderName() {
        return this.TraderName;
    }

    /**
     * This amount is a String, unlike InvoicePrice, which is a double, so it must be parsed before
     * any arithmetic.
     */
    public String getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(String deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    /**
     * The nested object has its own title, tax code and type, and these are never synchronised
     * with the top-level fields of the same meaning.
     */
    public InvoiceInfo getInvoiceInfo() {
        return invoiceInfo;
    }

    public void setInvoiceInfo(InvoiceInfo invoiceInfo) {
        this.invoiceInfo = invoiceInfo;
    }

    /**
     * InvoiceInfo is a non-static inner class. Each instance keeps a hidden reference to its
     * enclosing RecoedInfo and must be created with outer.new InvoiceInfo(). Serializing it also
     * serializes that enclosing record, and since it declares no serialVersionUID, the JVM
     * computes a default id.
     */
    public class InvoiceInfo implements Serializable {
        private String title;
        private String taxCode;
        private int invoiceType;
        private String invoiceTypeStr;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTaxCode() {
            return taxCode;
        }

        public void setTaxCode(String taxCode) {
            this.taxCode = taxCode;
        }

        public int getInvoiceType() {
            return invoiceType;
        }

        public void setInvoiceType(int invoiceType) {
            this.invoiceType = invoiceType;
        }

        public String getInvoiceTypeStr() {
            return invoiceTypeStr;
        }

        public void setInvoiceTypeStr(String invoiceTypeStr) {
            this.invoiceTypeStr = invoiceTypeStr;
        }
    }

}
