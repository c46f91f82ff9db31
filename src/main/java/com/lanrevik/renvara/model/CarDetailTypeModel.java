package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class CarDetailTypeModel implements Serializable {
    private String defAttr;
    private String items;

    public String getDefAttr() {
        return defAttr;
    }

    public void setDefAttr(String defAttr) {
        this.defAttr = defAttr;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public static class Attr implements Serializable {
    }
}
