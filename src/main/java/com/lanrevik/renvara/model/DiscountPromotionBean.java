package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class DiscountPromotionBean implements Serializable {
    private String activityName;
    private String discountAmount;

    public DiscountPromotionBean(String activityName, String discountAmount) {
        this.activityName = activityName;
        this.discountAmount = discountAmount;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }
}
