/*
 * Holds one product line of a group as plain fields with no logic; being Serializable, it can be
 * put whole in an Intent or a Bundle.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class GroupProductInfo implements Serializable {
    /**
     * An int rather than a boolean, so the reader decides which values count as a gift; it is 0
     * until set.
     */
    private int isGift;
    private String userProductId;
    private String groupId;
    /**
     * Defaults to 0 when never set, which a reader can't tell apart from an explicit zero.
     */
    private int groupAmount;
    /**
     * Both prices are text, so any arithmetic on them needs parsing first.
     */
    private String price;
    private String actualPrice;
    private String productName;

    public int getIsGift() {
        return isGift;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    public String getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(String userProductId) {
        this.userProductId = userProductId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getGroupAmount() {
        return groupAmount;
    }

    public void setGroupAmount(int groupAmount) {
        this.groupAmount = groupAmount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
