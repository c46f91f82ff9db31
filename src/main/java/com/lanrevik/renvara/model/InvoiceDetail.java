/*
 * Holds one invoice application: its state, type, buyer details, bank and registration data, a
 * delivery address, postal and e-mail targets, and three lists (InvoiceApplyItem lines,
 * ApplyDeductListItem entries and InvoiceInternetAddressModel entries). Several values come as a
 * code and its text, such as applyState with applyStateStr and invoiceType with invoiceTypeStr.
 * Nothing here derives one from the other, so the two can disagree if only one is set. All
 * accessors store and return values unchanged, with no checks or copies.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class InvoiceDetail implements Serializable {
    private String applyStateStr;
    private String deliveryNo;
    private String revokeReason;
    private String invoiceTypeStr;
    /**
     * Primitive ints, so invoiceType and applyState read 0 when never set. That 0 cannot be told
     * apart from a value the reply sent as 0.
     */
    private int invoiceType;
    private String emailAddress;
    private int applyState;
    /**
     * Declared as the concrete ArrayList with a fully qualified type, so the setter accepts only
     * an ArrayList. Callers holding another List must copy it into one first.
     */
    private java.util.ArrayList<com.lanrevik.renvara.model.invoice.InvoiceInternetAddressModel> invoiceInfoList;
    private String uid;
    /**
     * The price is a string and must be parsed before any arithmetic.
     */
    private String actualPrice;
    private String createDate;
    private String title;
    private String detailStr;
    private String bank;
    private String bankAccount;
    private String regAddress;
    private String regPhone;
    private String contacts;
    private String deliveryCompany;
    /**
     * A primitive boolean, so it reads false when the reply leaves it out.
     */
    private boolean deliveryCompanyCanEdit;
    /**
     * These name parts and the address below are held separately; nothing here joins them into one
     * line.
     */
    private String provinceName;
    private String cityName;
    private String townName;
    private String streetName;
    private String address;
    private String phone;
    private String taxCode;
    /**
     * Each InvoiceApplyItem carries an order number, an applied-price string and an int type. The
     * list is null until setItemList runs.
     */
    private List<InvoiceApplyItem> itemList;
    /**
     * Entries of the nested ApplyDeductListItem type, stored as given like the other lists.
     */
    private List<ApplyDeductListItem> invoiceApplyDeductList;
    /**
     * Kept apart from deliveryCompany; setting one does not update the other.
     */
    private String deliveryCompanyId;

    public String getApplyStateStr() {
        return applyStateStr;
    }

    public void setApplyStateStr(String applyStateStr) {
        this.applyStateStr = applyStateStr;
    }

    public String getDeliveryNo() {
        return deliveryNo;
    }

    public void setDeliveryNo(String deliveryNo) {
        this.deliveryNo = deliveryNo;
    }

    public String getRevokeReason() {
        return revokeReason;
    }

    public void setRevokeReason(String revokeReason) {
        this.revokeReason = revokeReason;
    }

    public String getInvoiceTypeStr() {
        return invoiceTypeStr;
    }

    public void setInvoiceTypeStr(String invoiceTypeStr) {
        this.invoiceTypeStr = invoiceTypeStr;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public int getApplyState() {
        return applyState;
    }

    public void setApplyState(int applyState) {
        this.applyState = applyState;
    }

    /**
     * The return type repeats the fully qualified ArrayList, so callers get the concrete type
     * without a cast.
     */
    public java.util.ArrayList<com.lanrevik.renvara.model.invoice.InvoiceInternetAddressModel> getInvoiceInfoList() {
        return invoiceInfoList;
    }

    public void setInvoiceInfoList(java.util.ArrayList<com.lanrevik.renvara.model.invoice.InvoiceInternetAddressModel> invoiceInfoList) {
        this.invoiceInfoList = invoiceInfoList;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetailStr() {
        return detailStr;
    }

    public void setDetailStr(String detailStr) {
        this.detailStr = detailStr;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public String getRegAddress() {
        return regAddress;
    }

    public void setRegAddress(String regAddress) {
        this.regAddress = regAddress;
    }

    public String getRegPhone() {
        return regPhone;
    }

    public void setRegPhone(String regPhone) {
        this.regPhone = regPhone;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getDeliveryCompany() {
        return deliveryCompany;
    }

    public void setDeliveryCompany(String deliveryCompany) {
        this.deliveryCompany = deliveryCompany;
    }

    public boolean isDeliveryCompanyCanEdit() {
        return deliveryCompanyCanEdit;
    }

    public void setDeliveryCompanyCanEdit(boolean deliveryCompanyCanEdit) {
        this.deliveryCompanyCanEdit = deliveryCompanyCanEdit;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getTownName() {
        return townName;
    }

    public void setTownName(String townName) {
        this.townName = townName;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    public List<InvoiceApplyItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<InvoiceApplyItem> itemList) {
        this.itemList = itemList;
    }

    public List<ApplyDeductListItem> getInvoiceApplyDeductList() {
        return invoiceApplyDeductList;
    }

    public void setInvoiceApplyDeductList(List<ApplyDeductListItem> invoiceApplyDeductList) {
        this.invoiceApplyDeductList = invoiceApplyDeductList;
    }

    public String getDeliveryCompanyId() {
        return deliveryCompanyId;
    }

    public void setDeliveryCompanyId(String deliveryCompanyId) {
        this.deliveryCompanyId = deliveryCompanyId;
    }

    /**
     * One deduction entry: a money amount and an after-sales number, both strings, with no parsing
     * here.
     */
    public static class ApplyDeductListItem implements Serializable {
        private String nonOilMoney;
        private String afterSalesNo;

        public String getNonOilMoney() {
            return nonOilMoney;
        }

        public void setNonOilMoney(String nonOilMoney) {
            this.nonOilMoney = nonOilMoney;
        }

        public String getAfterSalesNo() {
            return afterSalesNo;
        }

        public void setAfterSalesNo(String afterSalesNo) {
            this.afterSalesNo = afterSalesNo;
        }
    }
}
