package com.lanrevik.renvara.model;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class SearchOEHistoryModel extends LitePalSupport implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
