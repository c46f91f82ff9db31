/*
 * One entry of a choose list: the name is fixed at construction, while the selected flag can be
 * changed through setSelected, so selection changes in place without replacing the item.
 */
package com.dortemex.android.lib.uikit.model;

import java.io.Serializable;

/**
 * 可选列表的一项：名称与是否选中
 */
public class THChooseListModel implements Serializable {

    private String itemName;
    private boolean selected;

    public THChooseListModel(String itemName, boolean selected) {
        this.itemName = itemName;
        this.selected = selected;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
