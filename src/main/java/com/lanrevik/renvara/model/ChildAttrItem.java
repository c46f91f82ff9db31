package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class ChildAttrItem implements Serializable {
    private String key;
    private String uid;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
