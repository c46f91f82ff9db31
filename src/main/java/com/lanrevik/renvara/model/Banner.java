/*
 * Holds one banner's image URL, link, title, description and uid as plain fields; any field not
 * set stays null.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * An advert banner of the product list: image, link and title.
 */
public class Banner implements Serializable {
    private String description;
    private String imageUrl;
    private String uid;
    /**
     * The link target, kept separate from imageUrl, which is the picture shown.
     */
    private String toUrl;
    private String title;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToUrl() {
        return toUrl;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
