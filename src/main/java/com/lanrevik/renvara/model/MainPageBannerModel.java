/*
 * Holds one banner's title, links and image addresses, with each field tied to a JSON key by
 * @SerializedName. The image getter picks one of the two image keys at each call.
 */
package com.lanrevik.renvara.model;

import com.google.gson.annotations.SerializedName;
import com.lanrevik.renvara.ApiUpdateSwitch;

import java.io.Serializable;

/**
 * Banner 实体类
 */
public class MainPageBannerModel implements Serializable {

    @SerializedName("imageUrl")
    private String imageUrl;//老版本banner图地址
    @SerializedName("toUrl")
    private String toUrl;//banner跳转url
    @SerializedName("title")
    private String title;//banner标题
    @SerializedName("imgUrl")
    private String imgUrl; //新版本banner 图片地址
    @SerializedName("toH5Url")
    private String toH5Utl;//toUrl 跳H5界面链接

    /**
     * With ApiUpdateSwitch.isApiUpdated false it returns imageUrl, and with it true it returns
     * imgUrl, with no fallback. For example, imageUrl "a.png", imgUrl null and the flag true
     * yields null. setImgUrl writes only imgUrl, so a value set there is not returned while the
     * flag is false.
     */
    public String getImgUrl() {
        return !ApiUpdateSwitch.isApiUpdated ? imageUrl : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getToUrl() {
        return toUrl;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }

    public String getToH5Utl() {
        return toH5Utl;
    }

    public void setToH5Utl(String toH5Utl) {
        this.toH5Utl = toH5Utl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
