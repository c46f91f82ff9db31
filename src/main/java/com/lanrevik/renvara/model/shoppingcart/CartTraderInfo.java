/*
 * Carries one store's data for the cart, mostly as strings plus three int values that are stored
 * without interpretation. ShopShoppingCart and ProductGroupRenderModel each hold one of these in a
 * cartTraderInfo field.
 */
package com.lanrevik.renvara.model.shoppingcart;

public class CartTraderInfo {
    /**
     * 门店业务范围
     */
    private String bussinessTypes;

    /**
     * 起购金额明细
     */
    private String carLimitMinDetail;

    /**
     * 起购金额提示文案
     */
    private String carLimitMinTips;

    /**
     * 是否支持急速达
     */
    private int isQuickArrive;

    private int isSelf;

    /**
     * 限购数量
     */
    private int limitPurchaseQuantity;

    /**
     * 门店电话
     */
    private String mobile;

    /**
     * 门店名称
     */
    private String shopName;

    /**
     * 门店UID
     */
    private String uid;

    /**
     * The bussinessTypes spelling forms the bean property name, so renaming the field or its
     * accessors changes that name for anything bound through the accessors.
     */
    public String getBussinessTypes() {
        return bussinessTypes;
    }

    public void setBussinessTypes(String bussinessTypes) {
        this.bussinessTypes = bussinessTypes;
    }

    public String getCarLimitMinDetail() {
        return carLimitMinDetail;
    }

    public void setCarLimitMinDetail(String carLimitMinDetail) {
        this.carLimitMinDetail = carLimitMinDetail;
    }

    public String getCarLimitMinTips() {
        return carLimitMinTips;
    }

    public void setCarLimitMinTips(String carLimitMinTips) {
        this.carLimitMinTips = carLimitMinTips;
    }

    /**
     * Returns the raw int, which is 0 when never set; no value is given a meaning here.
     */
    public int getIsQuickArrive() {
        return isQuickArrive;
    }

    public void setIsQuickArrive(int isQuickArrive) {
        this.isQuickArrive = isQuickArrive;
    }

    /**
     * This is also a raw int that reads 0 when unset, and this class does not interpret it.
     */
    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    /**
     * Returns 0 when never set; nothing here applies the limit to item quantities.
     */
    public int getLimitPurchaseQuantity() {
        return limitPurchaseQuantity;
    }

    public void setLimitPurchaseQuantity(int limitPurchaseQuantity) {
        this.limitPurchaseQuantity = limitPurchaseQuantity;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
