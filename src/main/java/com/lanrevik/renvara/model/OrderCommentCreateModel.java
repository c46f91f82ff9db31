/*
 * Carries the values for one product review: trader, user, product, order and dimension
 * identifiers plus score, comment text, images and tags. Every field is a private String with a
 * plain getter and setter, so score, images and tags all travel as text, and any packing of
 * several images or tags into one string is left to callers. Unlike the other comment models here
 * it has no superclass and implements nothing.
 */
package com.lanrevik.renvara.model;

public class OrderCommentCreateModel {
    private String TraderUID;

    public String getTraderUID() {
        return TraderUID;
    }

    public void setTraderUID(String traderUID) {
        TraderUID = traderUID;
    }

    public String getUserProductId() {
        return UserProductId;
    }

    public void setUserProductId(String userProductId) {
        UserProductId = userProductId;
    }

    public String getDimensionUID() {
        return DimensionUID;
    }

    public void setDimensionUID(String dimensionUID) {
        DimensionUID = dimensionUID;
    }

    public String getUserUID() {
        return UserUID;
    }

    public void setUserUID(String userUID) {
        UserUID = userUID;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    /**
     * Score is text with no range check; a caller comparing or averaging scores must parse it
     * first.
     */
    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }

    private String UserProductId;
    private String DimensionUID;
    private String UserUID;
    private String Comment;
    private String Score;
    private String Images;


    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getOrderUID() {
        return OrderUID;
    }

    public void setOrderUID(String orderUID) {
        OrderUID = orderUID;
    }

    private String ProductId;

    private String OrderUID;


    private String Tags;

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    private String OrderNo;
}
