/*
 * Holds one product card's values with a getter and setter for each and no other logic. Nothing is
 * checked or formatted here, so any String field left unset reads as null and showPrice reads as
 * false.
 */
package com.android.tuhukefu.bean;

/**
 * A product card's data (from the commodity info request).
 */
public class CommodityInfoBean extends BaseBean {
    private String pid;
    private String name;
    private String imageurl;
    /**
     * The price is kept as text, not a number, so it stays exactly as given and nothing here
     * parses or rounds it.
     */
    private String takePrice;
    private String url;
    private String appUrl;
    /**
     * This is a primitive, so a missing value reads as false, never null.
     */
    private boolean showPrice;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getTakePrice() {
        return takePrice;
    }

    public void setTakePrice(String takePrice) {
        this.takePrice = takePrice;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }
}
