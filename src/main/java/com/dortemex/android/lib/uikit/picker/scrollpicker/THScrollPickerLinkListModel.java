/*
 * One node of the tree that setLinkData reads: a display name shown in its column, plus an
 * optional list of child nodes that fills the next column when this node is selected.
 */
package com.dortemex.android.lib.uikit.picker.scrollpicker;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：选择器传入 Model
 */

public class THScrollPickerLinkListModel implements Serializable {
    private String itemName;
    /**
     * A null or empty list marks a leaf, and getLevel counts the tree depth through these lists.
     */
    private List<THScrollPickerLinkListModel> children;

    public THScrollPickerLinkListModel(String itemName) {
        this.itemName = itemName;
    }

    public THScrollPickerLinkListModel(String itemName, List<THScrollPickerLinkListModel> children) {
        this.itemName = itemName;
        this.children = children;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public List<THScrollPickerLinkListModel> getChildren() {
        return children;
    }

    public void setChildren(List<THScrollPickerLinkListModel> children) {
        this.children = children;
    }
}
