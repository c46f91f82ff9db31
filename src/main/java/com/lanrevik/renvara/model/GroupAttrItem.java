/*
 * Holds one attribute, with its UID, name and value, plus a list of SelectChildAttrItems children.
 * Because the class is Serializable, the child type must also be serializable for the list to
 * serialize.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupAttrItem implements Serializable  {
    public String UID;
    public String AttributeValue;
    public String AttributeName;

    /**
     * Starts as an empty list, so getItems returns a list and not null until setItems stores
     * something else; setItems keeps the caller's list itself.
     */
    List<SelectChildAttrItems> items = new ArrayList<SelectChildAttrItems>();

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getAttributeValue() {
        return AttributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        AttributeValue = attributeValue;
    }

    public String getAttributeName() {
        return AttributeName;
    }

    public void setAttributeName(String attributeName) {
        AttributeName = attributeName;
    }

    public List<SelectChildAttrItems> getItems() {
        return items;
    }

    public void setItems(List<SelectChildAttrItems> childlist) {
        this.items = childlist;
    }

}
