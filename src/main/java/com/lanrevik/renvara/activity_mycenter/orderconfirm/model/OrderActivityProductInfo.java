/*
 * Pairs a promotion (number, name, description, gifts) with the products it covers, as plain
 * Serializable fields with no logic. It carries the same promotion fields as OrderActivityInfo and
 * adds the product list.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class OrderActivityProductInfo implements Serializable {
    /**
     * Both lists are kept by reference exactly as set and are null until then, so a reader should
     * check for null before looping. Serializing the object needs their elements to be
     * serializable.
     */
    private List<OrderProductInfo> activityProductInfo;
    private String activityName;
    private String activityNo;
    private List<OrderGiftProductInfo> giftsInfoList;
    private String description;

    public List<OrderProductInfo> getActivityProductInfo() {
        return activityProductInfo;
    }

    public void setActivityProductInfo(List<OrderProductInfo> activityProductInfo) {
        this.activityProductInfo = activityProductInfo;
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

    public List<OrderGiftProductInfo> getGiftsInfoList() {
        return giftsInfoList;
    }

    public void setGiftsInfoList(List<OrderGiftProductInfo> giftsInfoList) {
        this.giftsInfoList = giftsInfoList;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
