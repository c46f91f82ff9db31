/*
 * Enum for the right button style of a bottom popup (text, none, cross), with an int code; getType
 * returns null for codes other than 0 to 2.
 */
package com.dortemex.android.lib.uikit.popup.enumtype;

public enum THBottomPopupRightBtnType {
    TEXT(0),
    NONE(1),
    CROSS(2);
    private int value;

    THBottomPopupRightBtnType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THBottomPopupRightBtnType getType(int value) {
        if (value == 0) {
            return TEXT;
        } else if (value == 1) {
            return NONE;
        } else if (value == 2) {
            return CROSS;
        }
        return null;
    }
}
