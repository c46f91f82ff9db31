/*
 * Holds five String values, a title, a description, an image URL, a target URL and a from label,
 * each null until set and stored or returned unchanged by its accessor pair.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class ShareModel implements Serializable {
    private String title;
    private String desc;
    /**
     * Both URL fields are plain Strings; nothing here checks their form, so a caller must handle
     * null or malformed text.
     */
    private String imageUrl;
    private String targetUrl;
    private String from;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
