/*
 * Carries an invoice-detail record as plain beans: the outer object holds shop and user fields,
 * one UserInfoMsg and a list of InvoiceDtoList entries. Every class only stores and returns
 * values, with no checks, so nulls and any int codes pass through unchanged. All three classes
 * implement Serializable, so the whole object can be written with Java serialization as long as
 * the List placed in invoiceDtoList is itself of a serializable type. Nested objects are held by
 * reference, so editing one after setting it also changes what this model returns.
 */
package com.lanrevik.renvara.model.invoice;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * No serialVersionUID is declared here or in the nested classes, so Java derives one from each
 * class's structure; adding, removing or renaming a field changes it and stops previously
 * serialized copies from loading.
 */
public class InvoiceDetailNewModel implements Serializable {

    private String editInvoiceTips;
    /**
     * Primitive, so it is false until set; getInReview returns it directly.
     */
    private boolean inReview;
    /**
     * The setter stores the caller's list reference and the getter hands back that same list, so
     * adding or removing elements through either side changes both.
     */
    private List<InvoiceDtoList> invoiceDtoList;
    private String shopName;
    /**
     * Defaults to 0 when never set, which cannot be told apart from an explicit 0.
     */
    private int shopType;
    /**
     * Separate from InvoiceDtoList.uid and userId; nothing here links or compares them.
     */
    private String uid;
    private UserInfoMsg userInfoMsg;
    private String userName;

    public void setEditInvoiceTips(String editInvoiceTips) {
        this.editInvoiceTips = editInvoiceTips;
    }
    public String getEditInvoiceTips() {
        return editInvoiceTips;
    }

    public void setInReview(boolean inReview) {
        this.inReview = inReview;
    }
    public boolean getInReview() {
        return inReview;
    }

    public void setInvoiceDtoList(List<InvoiceDtoList> invoiceDtoList) {
        this.invoiceDtoList = invoiceDtoList;
    }
    public List<InvoiceDtoList> getInvoiceDtoList() {
        return invoiceDtoList;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
    public String getShopName() {
        return shopName;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }
    public int getShopType() {
        return shopType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getUid() {
        return uid;
    }

    public void setUserInfoMsg(UserInfoMsg userInfoMsg) {
        this.userInfoMsg = userInfoMsg;
    }
    public UserInfoMsg getUserInfoMsg() {
        return userInfoMsg;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getUserName() {
        return userName;
    }

    /**
     * Static nested, so it can be built without an outer instance; its createDate and updatedDate
     * are Strings, unlike InvoiceDtoList.updatedDate, which is a Date, so the two date fields are
     * not interchangeable.
     */
    public static class UserInfoMsg implements Serializable {
        private String businessId;
        private String businessImag;
        private String channelStr;
        private String companyName;
        private String createDate;
        private String updatedDate;

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }
        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessImag(String businessImag) {
            this.businessImag = businessImag;
        }
        public String getBusinessImag() {
            return businessImag;
        }

        public void setChannelStr(String channelStr) {
            this.channelStr = channelStr;
        }
        public String getChannelStr() {
            return channelStr;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }
        public String getCompanyName() {
            return companyName;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
        public String getCreateDate() {
            return createDate;
        }

        public void setUpdatedDate(String updatedDate) {
            this.updatedDate = updatedDate;
        }
        public String getUpdatedDate() {
            return updatedDate;
        }

    }

    /**
     * Each instance is one element of the outer model's invoiceDtoList.
     */
    public static class InvoiceDtoList implements Serializable {
        private String bank;
        private String bankAccount;
        private String companyName;
        private int iid;
        private int invoiceType;
        /**
         * Held as an int rather than a boolean; any value set is returned as is.
         */
        private int isDefault;
        private String regAddress;
        private String regPhone;
        private String taxCode;
        /**
         * Primitive, so false until set.
         */
        private boolean timeoutLimit;
        private String title;
        private String uid;
        /**
         * The getter returns the stored Date object itself and Date is mutable, so calling setTime
         * on the returned value changes this entry too.
         */
        private Date updatedDate;
        private String userId;

        public void setBank(String bank) {
            this.bank = bank;
        }
        public String getBank() {
            return bank;
        }

        public void setBankAccount(String bankAccount) {
            this.bankAccount = bankAccount;
        }
        public String getBankAccount() {
            return bankAccount;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }
        public String getCompanyName() {
            return companyName;
        }

        public void setIid(int iid) {
            this.iid = iid;
        }
        public int getIid() {
            return iid;
        }

        public void setInvoiceType(int invoiceType) {
            this.invoiceType = invoiceType;
        }
        public int getInvoiceType() {
            return invoiceType;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }
        public int getIsDefault() {
            return isDefault;
        }

        public void setRegAddress(String regAddress) {
            this.regAddress = regAddress;
        }
        public String getRegAddress() {
            return regAddress;
        }

        public void setRegPhone(String regPhone) {
            this.regPhone = regPhone;
        }
        public String getRegPhone() {
            return regPhone;
        }

        public void setTaxCode(String taxCode) {
            this.taxCode = taxCode;
        }
        public String getTaxCode() {
            return taxCode;
        }

        public void setTimeoutLimit(boolean timeoutLimit) {
            this.timeoutLimit = timeoutLimit;
        }
        public boolean getTimeoutLimit() {
            return timeoutLimit;
        }

        public void setTitle(String title) {
            this.title = title;
        }
        public String getTitle() {
            return title;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
        public String getUid() {
            return uid;
        }

        public void setUpdatedDate(Date updatedDate) {
            this.updatedDate = updatedDate;
        }
        public Date getUpdatedDate() {
            return updatedDate;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
        public String getUserId() {
            return userId;
        }

    }

}
