/*
 * Pairs a list of child cart ids with an int count, as plain getters and setters.
 */
package com.lanrevik.renvara.activity_shopping_cart.model;

import java.util.List;

public class FailProductInfo {
    private List<Long> childCartIds;
    private int num;

    public List<Long> getChildCartIds() {
        return childCartIds;
    }

    public void setChildCartIds(List<Long> childCartIds) {
        this.childCartIds = childCartIds;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
