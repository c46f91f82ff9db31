/*
 * Holds one promotion entry as plain fields, with a getter and setter per field and no other
 * logic, so each value is exactly what the last setter call stored. Nothing is checked on the way
 * in: limits, flags, dates and prices are kept as given, and unset fields stay null or 0. The
 * class is Serializable with a fixed version id, so its default serialized form depends on the
 * field names and types below.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

public class Promotion_item implements Serializable {
    /**
     * Fixed at 1 so that streams written earlier still load after unrelated edits. Renaming,
     * removing or retyping a field still changes what an old stream maps onto.
     */
    private static final long serialVersionUID = 1L;
    private String UID;
    private String PromotionId;
    private String GroupName;
    /**
     * Kept as a String while MarketPrice is an int, so code that compares the two must parse this
     * one first. A null or non-numeric value is stored as is.
     */
    private String GroupPrice;
    private int CurrentAmount;
    /**
     * IsEnabled, IsRemove, available and isNew are int flags with no range check. Any int can be
     * set, and the default is 0.
     */
    private int IsEnabled;
    private int IsRemove;
    private int DisplayOrder;
    /**
     * StartDate and EndDate are plain strings with no parsing or ordering check, so an end before
     * the start is accepted.
     */
    private String StartDate;
    private String EndDate;
    private String LimitTypeDeed;
    private String LimitTypeBill;
    /**
     * LimitMin is never compared with LimitMax, so a minimum above the maximum is stored without
     * error.
     */
    private int LimitMin;
    private int LimitMax;
    private int MarketPrice;
    private String TraderId;
    private String TraderName;
    private String UserSKU;
    private String UserProductId;
    private String ProductId;
    private String ImgUrl;
    private int available;
    private int isNew;

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public String getUID() {
        return UID;
    }

    /**
     * Needs this. because the parameter has the same name as the field. Most other setters use a
     * parameter name that differs in case, so they assign directly.
     */
    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getPromotionId() {
        return PromotionId;
    }

    public void setPromotionId(String promotionId) {
        PromotionId = promotionId;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getGroupPrice() {
        return GroupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        GroupPrice = groupPrice;
    }

    public int getCurrentAmount() {
        return CurrentAmount;
    }

    public void setCurrentAmount(int currentAmount) {
        CurrentAmount = currentAmount;
    }

    public int getIsEnabled() {
        return IsEnabled;
    }

    public void setIsEnabled(int isEnabled) {
        IsEnabled = isEnabled;
    }

    public int getIsRemove() {
        return IsRemove;
    }

    public void setIsRemove(int isRemove) {
        IsRemove = isRemove;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        DisplayOrder = displayOrder;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getLimitTypeDeed() {
        return LimitTypeDeed;
    }

    public void setLimitTypeDeed(String limitTypeDeed) {
        LimitTypeDeed = limitTypeDeed;
    }

    public String getLimitTypeBill() {
        return LimitTypeBill;
    }

    public void setLimitTypeBill(String limitTypeBill) {
        LimitTypeBill = limitTypeBill;
    }

    public int getLimitMin() {
        return LimitMin;
    }

    public void setLimitMin(int limitMin) {
        LimitMin = limitMin;
    }

    public int getLimitMax() {
        return LimitMax;
    }

    public void setLimitMax(int limitMax) {
        LimitMax = limitMax;
    }

    public String getTraderId() {
        return TraderId;
    }

    public void setTraderId(String traderId) {
        TraderId = traderId;
    }

    public String getTraderName() {
        return TraderName;
    }

    public void setTraderName(String traderName) {
        TraderName = traderName;
    }

    public String getUserSKU() {
        return UserSKU;
    }

    public void setUserSKU(String userSKU) {
        UserSKU = userSKU;
    }

    public String getUserProductId() {
        return UserProductId;
    }

    public void setUserProductId(String userProductId) {
        UserProductId = userProductId;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public int getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(int marketPrice) {
        MarketPrice = marketPrice;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }
}
