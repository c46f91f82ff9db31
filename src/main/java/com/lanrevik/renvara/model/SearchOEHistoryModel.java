package com.lanrevik.renvara.model;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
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
