// Stand-in for the BaijiaYun SDK's LPLiveProductModel (not served): a product shown in a live-show room.
package com.baijiayun.livecore.models;

public class LPLiveProductModel {
    private final String buyUrl;

    public LPLiveProductModel(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    public String getBuyUrl() {
        return buyUrl;
    }
}
