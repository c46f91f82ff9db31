/*
 * Carries one product's image URL, name, price and number, each with a plain getter and setter.
 */
package com.lanrevik.renvara.model.paymentafterarrival;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class ProductItem implements Serializable {
    private String productUrl;
    private String productName;
    /**
     * A double, so price sums follow binary floating point: 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double price;
    /**
     * Kept as text, not a number, so arithmetic on it needs parsing first.
     */
    private String productNum;

    public String getProductUrl() {
        return productUrl;
    }

    public void setProductUrl(String productUrl) {
        this.productUrl = productUrl;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }
}
