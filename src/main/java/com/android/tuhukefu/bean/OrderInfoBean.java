/*
 * Holds one order card's values as strings with a getter and setter each and no logic. The date,
 * status and sum stay as text, so nothing here parses, formats or checks them.
 */
package com.android.tuhukefu.bean;

/**
 * An order card's data.
 */
public class OrderInfoBean extends BaseBean {
    private String orderNo;
    private String commodityName;
    private String itemImgUrl;
    /**
     * The date is a string, so comparing two orders by it is a text comparison unless the reader
     * parses it first.
     */
    private String orderDatetime;
    private String orderInfoUrl;
    private String status;
    /**
     * The sum stays as given. For example, "99.00" is kept as exactly "99.00", with no rounding or
     * currency applied here.
     */
    private String sumMoney;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getItemImgUrl() {
        return itemImgUrl;
    }

    public void setItemImgUrl(String itemImgUrl) {
        this.itemImgUrl = itemImgUrl;
    }

    public String getOrderDatetime() {
        return orderDatetime;
    }

    public void setOrderDatetime(String orderDatetime) {
        this.orderDatetime = orderDatetime;
    }

    public String getOrderInfoUrl() {
        return orderInfoUrl;
    }

    public void setOrderInfoUrl(String orderInfoUrl) {
        this.orderInfoUrl = orderInfoUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSumMoney() {
        return sumMoney;
    }

    public void setSumMoney(String sumMoney) {
        this.sumMoney = sumMoney;
    }
}
