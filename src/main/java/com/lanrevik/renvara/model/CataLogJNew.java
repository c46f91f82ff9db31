/*
 * Holds one category's id, name and product count through plain accessors. The count is an int, so
 * it reads 0 rather than null when never set, while the two string fields stay null until set.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * A category of the product list's filter, with how many products it holds.
 */
public class CataLogJNew implements Serializable {
    private String catalogName;
    private String catalogId;
    private int productCount;

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }
}
