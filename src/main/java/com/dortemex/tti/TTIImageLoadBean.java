/*
 * One image request on a page. TTIImageMonitor creates it as LOADING and later sets SUCCESS or
 * FAIL.
 */
package com.dortemex.tti;

/**
 * @Description 图片加载bean
 *
 */

public class TTIImageLoadBean {
    //页面url
    private String routeUrl;
    private String imageUrl;
    private LoadStatus loadStatus;

    public String getRouteUrl() {
        return routeUrl;
    }

    public void setRouteUrl(String routeUrl) {
        this.routeUrl = routeUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public LoadStatus getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(LoadStatus loadStatus) {
        this.loadStatus = loadStatus;
    }


    /**
     * Only SUCCESS and FAIL count as completed, while LOADING entries still count in the total.
     */
    public enum LoadStatus {
        LOADING,
        SUCCESS,
        FAIL;
    }
}
