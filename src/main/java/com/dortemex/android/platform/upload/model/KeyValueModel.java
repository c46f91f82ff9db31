package com.dortemex.android.platform.upload.model;

import java.io.Serializable;

/**
 * One name and value: a form field or header of the upload authorization, a response header.
 */
public class KeyValueModel implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
