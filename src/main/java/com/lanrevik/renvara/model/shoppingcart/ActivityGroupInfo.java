/*
 * Describes one activity inside a vehicle group of the cart: its identifiers, front and back
 * descriptions, start and end time, and the cart products it covers. It is one level of the tree
 * ShoppingCartResult to ShopShoppingCart to VehicleActivityGroupInfo to this class to
 * CartProductInfo, and each level is a plain holder. Values are kept as given, and nothing checks
 * that startTime precedes endTime or that the product list is non-empty.
 */
package com.lanrevik.renvara.model.shoppingcart;

import java.util.Date;
import java.util.List;

public class ActivityGroupInfo {
    /**
     * 活动ID
     */
    private int activityId;

    /**
     * 活动名称
     */
    private String activityName;

    /**
     * 业务编码
     */
    private String activityNo;

    /**
     * 活动玩法
     */
    private String activityPlay;

    /**
     * 活动后台描述
     */
    private String backDescription;

    /**
     * 该活动下的商品信息
     */
    private List<CartProductInfo> cartProductInfoList;

    /**
     * 活动结束时间
     */
    private Date endTime;

    /**
     * 活动前台描述
     */
    private String frontDescription;

    /**
     * 创建时间
     */
    private Date lastCreatedDate;

    /**
     * 活动开始时间
     */
    private Date startTime;

    /**
     * Returns 0 when no id was set, since the field is a primitive int.
     */
    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    public String getActivityPlay() {
        return activityPlay;
    }

    public void setActivityPlay(String activityPlay) {
        this.activityPlay = activityPlay;
    }

    public String getBackDescription() {
        return backDescription;
    }

    public void setBackDescription(String backDescription) {
        this.backDescription = backDescription;
    }

    /**
     * Returns the stored list, not a copy, so adding or removing items changes this activity's
     * products.
     */
    public List<CartProductInfo> getCartProductInfoList() {
        return cartProductInfoList;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show up here too.
     */
    public void setCartProductInfoList(List<CartProductInfo> cartProductInfoList) {
        this.cartProductInfoList = cartProductInfoList;
    }

    /**
     * Returns the stored mutable Date, so changing it changes this activity's end time.
     */
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getFrontDescription() {
        return frontDescription;
    }

    public void setFrontDescription(String frontDescription) {
        this.frontDescription = frontDescription;
    }

    public Date getLastCreatedDate() {
        return lastCreatedDate;
    }

    public void setLastCreatedDate(Date lastCreatedDate) {
        this.lastCreatedDate = lastCreatedDate;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
}
