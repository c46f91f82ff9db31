package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class SearchOEHistoryModel implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
