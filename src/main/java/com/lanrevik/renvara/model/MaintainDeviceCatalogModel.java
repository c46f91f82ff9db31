package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * A catalogue of the repair-tool page: its id and name.
 */
public class MaintainDeviceCatalogModel implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
