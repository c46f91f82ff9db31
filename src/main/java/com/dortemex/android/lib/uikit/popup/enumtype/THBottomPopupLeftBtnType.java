/*
 * Enum for the left button style of a bottom popup, with an int code for each; getType maps 0 to 2
 * back and returns null for any other value.
 */
package com.dortemex.android.lib.uikit.popup.enumtype;

public enum THBottomPopupLeftBtnType {
    TEXT(0),
    NONE(1),
    ARROW(2);
    private int value;

    THBottomPopupLeftBtnType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THBottomPopupLeftBtnType getType(int value) {
        if (value == 0) {
            return TEXT;
        } else if (value == 1) {
            return NONE;
        } else if (value == 2) {
            return ARROW;
        }
        return null;
    }
}
