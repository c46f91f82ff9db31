/*
 * Immutable entry of a popover menu: code, name and icon text are set only in the constructor and
 * read through getters. Any of them may be null, since the class checks none of them.
 */
package com.dortemex.android.lib.uikit.popover;

import java.io.Serializable;

/**
 * 气泡菜单的一项：回调用的编码、显示的名称与可选的图标文字 (icon font)
 */
public class THPopoverListModel implements Serializable {

    private String itemCode;
    private String itemName;
    private String itemIcon;

    public THPopoverListModel(String itemCode, String itemName, String itemIcon) {
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.itemIcon = itemIcon;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemIcon() {
        return itemIcon;
    }
}
