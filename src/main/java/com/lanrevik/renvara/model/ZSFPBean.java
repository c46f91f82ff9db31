/*
 * Combines an address object with company invoice details (title, company name, tax code, bank,
 * bank account, registered address and phone), default and removed markers, created and updated
 * dates and several ids. Each value has a getter and setter that store or return it as given. The
 * class implements Serializable.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class ZSFPBean implements Serializable {
    /**
     * Holds the very AddressBean passed to the setter, and getAddress returns that same object, so
     * changes made through either reference show in both places.
     */
    private AddressBean address;
    private String isDefault;
    private String bank;
    private String bankAccount;
    private String companyName;
    /**
     * Dates are text, and nothing here parses them or checks that updatedDate comes after
     * createdDate.
     */
    private String createdDate;
    private String details;
    /**
     * IID and UID keep their uppercase names. JavaBeans naming leaves a name that starts with two
     * capitals as it is, so their properties are IID and UID.
     */
    private String IID;
    /**
     * Public, unlike every other field, so code can read or write it directly as well as through
     * the accessors. The field begins with a capital, while getInvoiceType and setInvoiceType give
     * the bean property invoiceType.
     */
    public String InvoiceType;
    /**
     * Like isDefault, a String rather than a boolean, so its meaning depends on the text the
     * caller compares it against.
     */
    private String isRemove;
    private String regAddress;
    private String regPhone;
    private String taxCode;
    private String title;
    private String updatedDate;
    private String userId;
    private String UID;

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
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

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getIID() {
        return IID;
    }

    public void setIID(String IID) {
        this.IID = IID;
    }

    public String getInvoiceType() {
        return InvoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.InvoiceType = invoiceType;
    }

    public String getIsRemove() {
        return isRemove;
    }

    public void setIsRemove(String isRemove) {
        this.isRemove = isRemove;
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

    public String getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }
}
