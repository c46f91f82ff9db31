package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class FlowModel implements Serializable {
    private String state;
    private String str;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
