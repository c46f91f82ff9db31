/*
 * Holds one review's data: identifiers, score, comment, check and update details, timestamps,
 * trader name, an image array and a list of tags. It extends BaseMode, and each private field is
 * reached through a plain getter and setter with no conversion. Tags are instances of the inner
 * Tag class, which carries an id and a name as public fields.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

public class OrderCommentQueryModel extends BaseMode {


    private String UID;
    private String UserProductId;
    private String DimensionId;
    private String Score;
    private String Comment;
    private String[] Images;
    private List<Tag> Tags;
    private String UserUID;
    private String CheckUserUID;
    private String UpdateTime;
    private String TraderUID;
    private String CreateTime;
    private String CheckTime;

    /**
     * The field and getter are both named isOwn and the setter is setOwn, so JavaBeans tools see a
     * boolean property named own; false until set.
     */
    public boolean isOwn() {
        return isOwn;
    }

    public void setOwn(boolean own) {
        isOwn = own;
    }

    private boolean isOwn;

    public String getTraderName() {
        return TraderName;
    }

    public void setTraderName(String traderName) {
        TraderName = traderName;
    }

    private String TraderName;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getUserProductId() {
        return UserProductId;
    }

    public void setUserProductId(String userProductId) {
        UserProductId = userProductId;
    }

    public String getDimensionId() {
        return DimensionId;
    }

    public void setDimensionId(String dimensionId) {
        DimensionId = dimensionId;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getUserUID() {
        return UserUID;
    }

    public void setUserUID(String userUID) {
        UserUID = userUID;
    }

    public String getCheckUserUID() {
        return CheckUserUID;
    }

    public void setCheckUserUID(String checkUserUID) {
        CheckUserUID = checkUserUID;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    public String getTraderUID() {
        return TraderUID;
    }

    public void setTraderUID(String traderUID) {
        TraderUID = traderUID;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCheckTime() {
        return CheckTime;
    }

    public void setCheckTime(String checkTime) {
        CheckTime = checkTime;
    }

    /**
     * Returns the array itself, so changing an element changes this model; null until setImages is
     * called, whereas the create model keeps images as one String.
     */
    public String[] getImages() {
        return Images;
    }

    public void setImages(String[] images) {
        Images = images;
    }

    /**
     * Returns the stored list or null; no empty list is created by default, so check before
     * iterating.
     */
    public List<Tag> getTags() {
        return Tags;
    }

    public void setTags(List<Tag> tags) {
        Tags = tags;
    }

    /**
     * A non-static inner class, so each Tag holds a hidden reference to its enclosing
     * OrderCommentQueryModel and must be created as outer.new Tag(); serializing a Tag also writes
     * that enclosing object.
     */
    public class Tag implements Serializable {
        //	标签用户ID
        public String TagUID;
        //	名称
        public String TagName;

    }
}
