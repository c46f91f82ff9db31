/*
 * Holds the label of one tab bar item plus optional number text, both plain strings that are kept
 * serializable.
 */
package com.dortemex.android.lib.uikit.tabselect.model;

import java.io.Serializable;

public class THTabBarModel implements Serializable {

    private String itemText;
    /**
     * Stays null when the one-argument constructor is used.
     */
    private String itemNumberText;

    public THTabBarModel(String itemText) {
        this.itemText = itemText;
    }

    /**
     * The number text comes first and the label second, the reverse of the field order; swapping
     * the two arguments compiles without error.
     */
    public THTabBarModel(String itemNumberText, String itemText) {
        this.itemNumberText = itemNumberText;
        this.itemText = itemText;
    }

    public String getItemNumberText() {
        return itemNumberText;
    }

    public void setItemNumberText(String itemNumberText) {
        this.itemNumberText = itemNumberText;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }
}
