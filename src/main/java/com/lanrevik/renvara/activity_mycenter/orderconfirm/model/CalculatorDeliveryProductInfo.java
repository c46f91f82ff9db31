/*
 * Carries one product's data as plain fields with getters and setters: listPrice, productCount,
 * userSku, productType, productId and bookingOrder. Only productCount is numeric; everything else
 * is text.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

public class CalculatorDeliveryProductInfo {
    /**
     * Kept as a String, so a value like "19.90" keeps its exact digits until something parses it.
     */
    private String listPrice;
    /**
     * An int, so it reads 0 until set, while the String fields read null.
     */
    private int productCount;
    private String userSku;
    private String productType;
    private String productId;
    private String bookingOrder;

    public String getListPrice() {
        return listPrice;
    }

    public void setListPrice(String listPrice) {
        this.listPrice = listPrice;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getUserSku() {
        return userSku;
    }

    public void setUserSku(String userSku) {
        this.userSku = userSku;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBookingOrder() {
        return bookingOrder;
    }

    public void setBookingOrder(String bookingOrder) {
        this.bookingOrder = bookingOrder;
    }
}
