package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class SpecialParam implements Serializable {
    private String propertyName;
    private List<SpecialParamproperty> properties;

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public List<SpecialParamproperty> getProperties() {
        return properties;
    }

    public void setProperties(List<SpecialParamproperty> properties) {
        this.properties = properties;
    }
}
