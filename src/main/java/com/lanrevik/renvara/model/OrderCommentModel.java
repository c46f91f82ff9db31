package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class OrderCommentModel implements Serializable {
    private String data;
    private String key;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
