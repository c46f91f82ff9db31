package com.lanrevik.renvara.model.shoppingcart;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class GiftProductInfo implements Serializable {
    private String productName;
    private String groupAmount;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getGroupAmount() {
        return groupAmount;
    }

    public void setGroupAmount(String groupAmount) {
        this.groupAmount = groupAmount;
    }
}
