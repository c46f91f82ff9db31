/*
 * Serializable holder for one tag entry: four Strings, set and read as given. It sits inside cart
 * items' productIconList, so it must stay Serializable for those items to serialize.
 */
package com.lanrevik.renvara.bean;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class TagInfo implements Serializable {
    /**
     * iconUrl and iconType are separate strings. Nothing here ties one to the other or checks that
     * either is present.
     */
    private String iconUrl;
    private String desc;
    private String identifyId;
    private String iconType;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIdentifyId() {
        return identifyId;
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }
}
