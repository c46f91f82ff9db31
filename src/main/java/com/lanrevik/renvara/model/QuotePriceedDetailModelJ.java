/*
 * Mutable, serializable holder for one quote's detail. It carries an inquiry id, a closed flag
 * with the closing time, reason and description, a contact phone and a status code. It also holds
 * five nested info objects: trader, delivery, quote, enquiry and order. Every member is a plain
 * getter or setter, so values go in and come out exactly as given, with no validation, parsing or
 * derived data. The nested objects are held by reference, so changes made through a returned
 * object show up in this model.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class QuotePriceedDetailModelJ extends BaseMode implements Serializable {

    private String inquiryUid;
    /**
     * The boolean field is read through isClosed() and written through setClosed(), so JavaBean
     * tooling sees the property as "closed", not "isClosed".
     */
    private boolean isClosed;
    /**
     * The closed time is stored as a plain String and never parsed, so its format is whatever the
     * caller supplies.
     */
    private String closedTime;
    private String closedReason;
    private String closeDesc;
    private String contactPhone;
    /**
     * Integer rather than int, so an unset status stays null instead of 0. Unboxing getStatus()
     * into an int while it is null throws NullPointerException.
     */
    private Integer status;
    /**
     * Each nested info field defaults to null until its setter is called, so callers must check it
     * before they dereference it.
     */
    private TraderOpenInfoJ traderOpenInfo;
    private DeliveryInfoJ deliveryInfo;
    private QuoteInfoJ quoteInfo;
    private EnquiryInfoJ enquiryInfo;
    private OrderInfoJ orderInfo;

    public String getInquiryUid() {
        return inquiryUid;
    }

    public void setInquiryUid(String inquiryUid) {
        this.inquiryUid = inquiryUid;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public void setClosed(boolean closed) {
        isClosed = closed;
    }

    public String getClosedTime() {
        return closedTime;
    }

    public void setClosedTime(String closedTime) {
        this.closedTime = closedTime;
    }

    public String getClosedReason() {
        return closedReason;
    }

    public void setClosedReason(String closedReason) {
        this.closedReason = closedReason;
    }

    public String getCloseDesc() {
        return closeDesc;
    }

    public void setCloseDesc(String closeDesc) {
        this.closeDesc = closeDesc;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public TraderOpenInfoJ getTraderOpenInfo() {
        return traderOpenInfo;
    }

    public void setTraderOpenInfo(TraderOpenInfoJ traderOpenInfo) {
        this.traderOpenInfo = traderOpenInfo;
    }

    public DeliveryInfoJ getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(DeliveryInfoJ deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public QuoteInfoJ getQuoteInfo() {
        return quoteInfo;
    }

    public void setQuoteInfo(QuoteInfoJ quoteInfo) {
        this.quoteInfo = quoteInfo;
    }

    public EnquiryInfoJ getEnquiryInfo() {
        return enquiryInfo;
    }

    public void setEnquiryInfo(EnquiryInfoJ enquiryInfo) {
        this.enquiryInfo = enquiryInfo;
    }

    public OrderInfoJ getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoJ orderInfo) {
        this.orderInfo = orderInfo;
    }
}
