/*
 * Holds the fields of one invoice header: title, company name, tax code, bank, account, registered
 * phone and address, a uid and an int type. Each field has a getter and setter that store it as
 * given, and the class implements Serializable.
 */
package com.lanrevik.renvara.model.invoice;

import java.io.Serializable;

/**
 * An invoice header of the shop (plain or VAT).
 */
public class InvoiceDto implements Serializable {
    private String uid;
    private String title;
    private String companyName;
    /**
     * Stored as given, and nothing checks its format or length.
     */
    private String taxCode;
    private String bank;
    private String bankAccount;
    private String regPhone;
    private String regAddress;
    /**
     * An int, so it reads 0 until set, while every String field reads null. Which numbers mean
     * plain or VAT is not decided here.
     */
    private int invoiceType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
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

    public String getRegPhone() {
        return regPhone;
    }

    public void setRegPhone(String regPhone) {
        this.regPhone = regPhone;
    }

    public String getRegAddress() {
        return regAddress;
    }

    public void setRegAddress(String regAddress) {
        this.regAddress = regAddress;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }
}
