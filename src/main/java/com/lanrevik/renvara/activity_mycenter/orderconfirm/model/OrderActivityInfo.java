/*
 * Holds one promotion on an order (its number, name, description and gift list) as plain
 * Serializable fields with no logic.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class OrderActivityInfo implements Serializable {
    private String activityNo;
    /**
     * The list is stored and returned by reference, not copied, so changes made through the
     * getter's result show in this object. It is null until set, and serializing the object needs
     * the list's elements to be serializable too.
     */
    private List<OrderGiftProductInfo> giftsInfoList;
    private String activityName;
    private String description;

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

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
