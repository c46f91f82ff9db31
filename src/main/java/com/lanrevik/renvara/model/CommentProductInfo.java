/*
 * Carries the identifiers, name and images of one product as four strings with plain getters and
 * setters. productImages is a single string, not an array or list, so if it holds several images
 * the caller has to split it. Nothing here checks or changes any value.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CommentProductInfo implements Serializable {
    private String userProductId;
    private String productName;
    private String productImages;
    private String productId;

    public String getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(String userProductId) {
        this.userProductId = userProductId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductImages() {
        return productImages;
    }

    public void setProductImages(String productImages) {
        this.productImages = productImages;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
