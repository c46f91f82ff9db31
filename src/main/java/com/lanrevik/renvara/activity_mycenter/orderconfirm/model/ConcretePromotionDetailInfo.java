/*
 * Holds several promotion amount strings together with groupId, productId and userProductId
 * strings. It has no logic beyond getters and setters.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so Java derives one from the class shape;
 * adding or removing a field changes it. Every field is a String, so serializing an instance needs
 * no other serializable types.
 */
public class ConcretePromotionDetailInfo implements Serializable{
    /**
     * The amount fields are text and read null until set. Parse them, for example with BigDecimal,
     * before doing arithmetic.
     */
    private String couponPrice;
    private String groupId;
    private String orderPromotionPrice;
    private String productId;
    private String productPromotionPrice;
    private String promotionPrice;
    private String userProductId;

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getOrderPromotionPrice() {
        return orderPromotionPrice;
    }

    public void setOrderPromotionPrice(String orderPromotionPrice) {
        this.orderPromotionPrice = orderPromotionPrice;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductPromotionPrice() {
        return productPromotionPrice;
    }

    public void setProductPromotionPrice(String productPromotionPrice) {
        this.productPromotionPrice = productPromotionPrice;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getUserProductId() {
        return userProductId;
    }

    public void setUserProductId(String userProductId) {
        this.userProductId = userProductId;
    }
}
