package com.lanrevik.renvara.download.image;

import java.io.Serializable;

/**
 * One image to fetch: its size in px, URL and the name it is kept under.
 */
public class GlideDownLoadModel implements Serializable {
    private int mWidth;
    private int mHeight;
    private String url;
    private String name;

    public GlideDownLoadModel(int width, int height, String url, String name) {
        this.mWidth = width;
        this.mHeight = height;
        this.url = url;
        this.name = name;
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
