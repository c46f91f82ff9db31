package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * AUTODOC
 */
public class SpecialParam implements Serializable {
    private String propertyName;
    private String properties;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }
}
