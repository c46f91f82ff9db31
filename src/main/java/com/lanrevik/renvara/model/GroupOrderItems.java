/*
 * Groups a list of ItemModel entries with the totals for that group: an int PromotionType, a
 * product count, and list, final, original final and NonDeliverySharePrice amounts held as
 * strings. Every field is public except PromotionType_Str, so callers can set values directly or
 * through the setters; neither path checks or converts anything.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupOrderItems implements Serializable {
    /**
     * Starts empty, so getItemmodels returns a list and not null until setItemmodels replaces it;
     * the setter keeps the passed list itself, so later changes to that list show up here.
     */
    public ArrayList<ItemModel> itemmodels = new ArrayList<>();
    public int PromotionType;//活动类型
    /**
     * Kept separate from the int PromotionType; nothing here links the two, so setting one leaves
     * the other unchanged.
     */
    private String PromotionType_Str;
    public int ProductCount; // 购物车商品数量
    /**
     * Prices are strings, so any sum or comparison must parse them first.
     */
    public String ListPrice;//市场总价
    public String FinalPrice;//商城总价
    public String productID;
    public String OriginalFinalPrice;//原总价
    public String NonDeliverySharePrice ;//第三方总支付金额

    private static final long serialVersionUID = 1L;

    public String getPromotionType_Str() {
        return PromotionType_Str;
    }

    public void setPromotionType_Str(String promotionType_Str) {
        PromotionType_Str = promotionType_Str;
    }


    public String getOriginalFinalPrice() {
        return OriginalFinalPrice;
    }

    public void setOriginalFinalPrice(String originalFinalPrice) {
        OriginalFinalPrice = originalFinalPrice;
    }

    public String getNonDeliverySharePrice() {
        return NonDeliverySharePrice;
    }

    public void setNonDeliverySharePrice(String nonDeliverySharePrice) {
        NonDeliverySharePrice = nonDeliverySharePrice;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }

    public int getProductCount() {
        return ProductCount;
    }

    public void setProductCount(int productCount) {
        ProductCount = productCount;
    }

    public String getListPrice() {
        return ListPrice;
    }

    public void setListPrice(String listPrice) {
        ListPrice = listPrice;
    }

    public String getFinalPrice() {
        return FinalPrice;
    }

    public void setFinalPrice(String finalPrice) {
        FinalPrice = finalPrice;
    }

    public ArrayList<ItemModel> getItemmodels() {
        return itemmodels;
    }

    public void setItemmodels(ArrayList<ItemModel> itemmodels) {
        this.itemmodels = itemmodels;
    }
}
