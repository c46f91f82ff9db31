package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class MaintainDeviceCatalogModel implements Serializable {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
