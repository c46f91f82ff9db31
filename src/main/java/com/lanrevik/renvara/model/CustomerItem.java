package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CustomerItem implements Serializable {
    private int productCount;
    private String productName;

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
