/*
 * Holds the order side of a bill: its product lines, order number, status codes, time and price
 * totals. Unlike BillItemModel, both price fields are doubles, so values moved between the two
 * classes need converting. Every accessor only assigns or returns, with no checks or derived
 * values.
 */
package com.lanrevik.renvara.model.paymentafterarrival;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * describe：账单订单详情
 */
public class BillOrderInfo implements Serializable {

    /**
     * Gson reads and writes this field under the JSON key "userProductNameAndNum", the same key
     * BillItemModel uses for its product list.
     */
    @SerializedName("userProductNameAndNum")
    private List<ProductItem> productItemList;    //账单详情
    private String qplOrderNo;      //订单号
    private int payStatus;        //支付状态
    private int type;               // 账单类型
    private String time;                //账单时间
    /**
     * A double, so decimal amounts may not be exact; it is stored as given with no rounding here.
     */
    private double productPriceAll;        //产品总价
    private double deliveryTotalPrice;    //运费总额
    /**
     * Stored separately from payStatus; nothing here derives one from the other or keeps them in
     * step when either changes.
     */
    private String payStatusString;


    public double getDeliveryTotalPrice() {
        return deliveryTotalPrice;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDeliveryTotalPrice(double deliveryTotalPrice) {
        this.deliveryTotalPrice = deliveryTotalPrice;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public double getProductPriceAll() {
        return productPriceAll;
    }

    public void setProductPriceAll(double productPriceAll) {
        this.productPriceAll = productPriceAll;
    }

    public String getQplOrderNo() {
        return qplOrderNo;
    }

    public void setQplOrderNo(String qplOrderNo) {
        this.qplOrderNo = qplOrderNo;
    }

    public List<ProductItem> getProductItemList() {
        return productItemList;
    }

    public void setProductItemList(List<ProductItem> productItemList) {
        this.productItemList = productItemList;
    }

    public String getPayStatusString() {
        return payStatusString;
    }

    public void setPayStatusString(String payStatusString) {
        this.payStatusString = payStatusString;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
