package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.List;

/**
 * One group of an order's rating form: its kind ("1" the order, "2" a product) and the dimensions rated.
 */
public class OrderCommentModel implements Serializable {
    private String key;
    private List<CommentDimensionModel> data;

    public OrderCommentModel() {
    }

    public OrderCommentModel(String key, List<CommentDimensionModel> data) {
        this.key = key;
        this.data = data;
    }

    public List<CommentDimensionModel> getData() {
        return data;
    }

    public void setData(List<CommentDimensionModel> data) {
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
