package com.lanrevik.renvara.activity_order_confirm.model;

import java.io.Serializable;
import java.util.*;

/**
 * AUTODOC
 */
public class TraderParamsInfo implements Serializable {
    private String traderId;

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public static class Product implements Serializable {
    }
    private List<Product> productList;

    public List<Product> getProductList() {
        return productList;
    }

    public void setProductList(List<Product> productList) {
        this.productList = productList;
    }
}
