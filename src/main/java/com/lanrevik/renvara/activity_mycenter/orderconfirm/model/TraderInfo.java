/*
 * Describes a trader with id and name strings, three int flags and a businessTypes string, exposed
 * through getters and setters only.
 */
package com.lanrevik.renvara.activity_mycenter.orderconfirm.model;

public class TraderInfo {
    private String traderId;
    private String traderName;
    /**
     * isSelf, isPre and isVAT are ints, not booleans. A flag that was never set reads 0, and any
     * other number passes through unchanged. ConfirmOrderDetail holds one instance as traderInfo.
     */
    private int isSelf;
    private int isPre;
    private int isVAT;
    private String businessTypes;

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public String getTraderName() {
        return traderName;
    }

    public void setTraderName(String traderName) {
        this.traderName = traderName;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public int getIsPre() {
        return isPre;
    }

    public void setIsPre(int isPre) {
        this.isPre = isPre;
    }

    public int getIsVAT() {
        return isVAT;
    }

    public void setIsVAT(int isVAT) {
        this.isVAT = isVAT;
    }

    public String getBusinessTypes() {
        return businessTypes;
    }

    public void setBusinessTypes(String businessTypes) {
        this.businessTypes = businessTypes;
    }
}
