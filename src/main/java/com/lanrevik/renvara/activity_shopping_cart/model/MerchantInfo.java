/*
 * Serializable holder for one merchant's part of the cart: two lists of Long cart ids, a check
 * flag, tip texts, a name, a trader id and an int minLimit. Getters return the stored references
 * and setters keep what they are given, so the lists are shared, not copied.
 */
package com.lanrevik.renvara.activity_shopping_cart.model;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class MerchantInfo implements Serializable {
    /**
     * Both id lists stay null until set. Nothing here relates the two lists to each other or
     * removes duplicates.
     */
    private List<Long> childCartIds;
    private List<Long> noEmptyChildCartIds;
    private boolean check;
    private String freeTipsTypeDesc;
    private String tips;
    private String name;
    private String traderId;
    /**
     * An int, so it reads 0 when the reply omits it, the same as a sent 0.
     */
    private int minLimit;

    public List<Long> getChildCartIds() {
        return childCartIds;
    }

    public void setChildCartIds(List<Long> childCartIds) {
        this.childCartIds = childCartIds;
    }

    public List<Long> getNoEmptyChildCartIds() {
        return noEmptyChildCartIds;
    }

    public void setNoEmptyChildCartIds(List<Long> noEmptyChildCartIds) {
        this.noEmptyChildCartIds = noEmptyChildCartIds;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getFreeTipsTypeDesc() {
        return freeTipsTypeDesc;
    }

    public void setFreeTipsTypeDesc(String freeTipsTypeDesc) {
        this.freeTipsTypeDesc = freeTipsTypeDesc;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public int getMinLimit() {
        return minLimit;
    }

    public void setMinLimit(int minLimit) {
        this.minLimit = minLimit;
    }
}
