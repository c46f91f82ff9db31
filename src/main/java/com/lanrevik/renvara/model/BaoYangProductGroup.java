/*
 * Holds one product group: its category type and name, a list of products, min and max counts, and
 * flags for the expanded state and for more products. Setters store values as given.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class BaoYangProductGroup implements Serializable {
    /**
     * The getter is named getExpand rather than isExpand; both boolean flags default to false.
     */
    private boolean expand;
    /**
     * Both counts default to 0 until set.
     */
    private int maxNum;
    private int minNum;
    private String categoryType;
    /**
     * Null until setData is called; serializing the group requires every element to be
     * Serializable as well.
     */
    private ArrayList<BaoYangProductJ> data;
    private String categoryName;
    private boolean hasMoreProducts;

    public boolean getExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public int getMinNum() {
        return minNum;
    }

    public void setMinNum(int minNum) {
        this.minNum = minNum;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public ArrayList<BaoYangProductJ> getData() {
        return data;
    }

    public void setData(ArrayList<BaoYangProductJ> data) {
        this.data = data;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean getHasMoreProducts() {
        return hasMoreProducts;
    }

    public void setHasMoreProducts(boolean hasMoreProducts) {
        this.hasMoreProducts = hasMoreProducts;
    }
}
