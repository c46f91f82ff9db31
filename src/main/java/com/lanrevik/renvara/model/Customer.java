/*
 * Holds one record with ids, names, status, service type, description, image, amount and a list of
 * CustomerItem lines. All of these are set and read through plain accessors that neither check nor
 * copy. Every scalar field is a String, including createDate and amount, so any date or number
 * handling happens outside this class. statusId and statusName, like serviceTypeId and
 * serviceTypeName, are stored side by side, and nothing keeps each pair consistent.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class Customer implements Serializable {
    private String detail;
    private String createDate;
    private String title;
    /**
     * The field is spelled in capitals, so getUID and setUID keep that spelling. The lower-case
     * userId below is a separate field.
     */
    private String UID;
    private String userId;
    private String traderId;
    private String orderId;
    private String orderNo;
    private String serviceTypeId;
    private String serviceTypeName;
    private String statusId;
    private String statusName;
    /**
     * Stored apart from statusId and statusName; nothing here links them.
     */
    private String exStatus;
    private String shopName;
    private String traderName;
    private String description;
    private String image;
    /**
     * A string, so amounts should be compared or summed only after parsing. String order differs
     * from numeric order: for example, "10" sorts before "9".
     */
    private String amount;
    /**
     * Each CustomerItem carries productCount and productName, both strings. The list is null until
     * setCustomeritem runs, and it may be empty.
     */
    private List<CustomerItem> customeritem;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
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

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getExStatus() {
        return exStatus;
    }

    public void setExStatus(String exStatus) {
        this.exStatus = exStatus;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getTraderName() {
        return traderName;
    }

    public void setTraderName(String traderName) {
        this.traderName = traderName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * The getter's name follows the field's lower-case i, so callers use getCustomeritem, not
     * getCustomerItem.
     */
    public List<CustomerItem> getCustomeritem() {
        return customeritem;
    }

    public void setCustomeritem(List<CustomerItem> customeritem) {
        this.customeritem = customeritem;
    }
}
