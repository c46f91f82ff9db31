/*
 * Holds a promotion's name and front description as plain getters and setters; both stay null
 * until set.
 */
package com.lanrevik.renvara.activity_shopping_cart.model;

public class PromotionInfo {
    private String frontDescription;
    private String name;

    /**
     * An explicit no-argument constructor that leaves both fields null.
     */
    public PromotionInfo() {
    }

    public String getFrontDescription() {
        return frontDescription;
    }

    public void setFrontDescription(String frontDescription) {
        this.frontDescription = frontDescription;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
