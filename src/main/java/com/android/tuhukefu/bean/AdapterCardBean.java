/*
 * Carries the data for one product card: image, name, product id, an app link, a vehicle string, a
 * price string and two boolean flags, all kept in fields behind getters and setters.
 */
package com.android.tuhukefu.bean;

public class AdapterCardBean extends BaseBean {

    private String imageurl;
    private String name;
    private String pid;
    private String appUrl;
    /**
     * Both booleans, adaptive and showPrice, default to false when never set, so an absent value
     * reads the same as an explicit false.
     */
    private boolean adaptive;
    private String vehicle;
    /**
     * The price is kept as text, not a number, so any formatting in it passes through unchanged.
     */
    private String takePrice;
    private boolean showPrice;

    public String getTakePrice() {
        return takePrice;
    }

    public void setTakePrice(String takePrice) {
        this.takePrice = takePrice;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public boolean isAdaptive() {
        return adaptive;
    }

    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }
}
