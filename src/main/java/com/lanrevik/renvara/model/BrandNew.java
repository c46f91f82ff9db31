/*
 * Holds one brand's name, uid, logo URL and product count as plain fields.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * A brand of the product list's filter.
 */
public class BrandNew implements Serializable {
    private String brandName;
    private String uid;
    private String logoUrl;
    /**
     * Defaults to 0 until set; the setter accepts any int.
     */
    private int productCount;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }
}
