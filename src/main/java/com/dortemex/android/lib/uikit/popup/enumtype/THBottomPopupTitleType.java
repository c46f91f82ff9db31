/*
 * Enum for the title style of a bottom popup, with int codes 0 to 3; getType maps a code back to
 * its constant and returns null for any other code.
 */
package com.dortemex.android.lib.uikit.popup.enumtype;

public enum THBottomPopupTitleType {
    TEXT(0),
    TEXT_WITH_ICON(1),
    CHOOSE(2),
    NONE(3);
    private int value;

    THBottomPopupTitleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THBottomPopupTitleType getType(int value) {
        if (value == 0) {
            return TEXT;
        } else if (value == 1) {
            return TEXT_WITH_ICON;
        } else if (value == 2) {
            return CHOOSE;
        } else if (value == 3) {
            return NONE;
        }
        return null;
    }
}
