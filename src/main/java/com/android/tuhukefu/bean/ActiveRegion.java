/*
 * Holds the content block of a card as plain strings: an image URL, a description, secondary and
 * major info text, and a detail link, each read and written through a getter and setter.
 */
package com.android.tuhukefu.bean;

public class ActiveRegion extends BaseBean {
    //图片路径、描述、次要信息、主要信息、详情链接
    private String itemImgUrl;
    private String itemDesc;
    private String secondaryInfo;
    private String majorInfo;
    /**
     * DynamicForm's factory methods put the same value here and in the button's clickingReqUrl, so
     * the region link and the button lead to one target.
     */
    private String detailUrl;

    public String getItemImgUrl() {
        return itemImgUrl;
    }

    public void setItemImgUrl(String itemImgUrl) {
        this.itemImgUrl = itemImgUrl;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getSecondaryInfo() {
        return secondaryInfo;
    }

    public void setSecondaryInfo(String secondaryInfo) {
        this.secondaryInfo = secondaryInfo;
    }

    public String getMajorInfo() {
        return majorInfo;
    }

    public void setMajorInfo(String majorInfo) {
        this.majorInfo = majorInfo;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
