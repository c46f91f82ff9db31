/*
 * Describes an activity for rendering, with the same identifying, descriptive and timing fields as
 * ActivityGroupInfo but without the product list. ActivityProductInfoRenderModel pairs one of
 * these with a single CartProductInfo, so the activity details travel with each product row in the
 * flattened render list. Nothing here copies from ActivityGroupInfo, so whatever fills this object
 * must set each field.
 */
package com.lanrevik.renvara.model.shoppingcart.render;

import java.util.Date;

public class ActivityDesc {
    /**
     * 活动id
     */
    private int activityId;

    /**
     * 活动名称，比如套餐
     */
    private String activityName;

    /**
     * 业务号
     */
    private String activityNo;

    /**
     * 活动玩法
     */
    private String activityPlay;

    /**
     * 后台描述
     */
    private String backDescription;

    /**
     * 结束时间
     */
    private Date endTime;

    /**
     * 前台活动描述
     */
    private String frontDescription;

    /**
     * 创建时间
     */
    private Date lastCreatedDate;

    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * Returns 0 when unset, since activityId is a primitive int, so an unset id cannot be told
     * apart from a real id of 0.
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
     * Returns the stored Date itself, so changing it changes this description's end time.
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

    /**
     * Stays null until set, and nothing compares it with endTime.
     */
    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
}
