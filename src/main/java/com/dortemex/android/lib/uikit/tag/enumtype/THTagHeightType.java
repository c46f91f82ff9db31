/*
 * Tag height choices with int codes 0 and 1; getType maps a code back to its constant and returns
 * null for anything else.
 */
package com.dortemex.android.lib.uikit.tag.enumtype;

public enum THTagHeightType {
    HEIGHT_18(0),
    HEIGHT_16(1),
    ;

    private int value;

    THTagHeightType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THTagHeightType getType(int value) {
        if (value == 0) {
            return HEIGHT_18;
        }
        if (value == 1) {
            return HEIGHT_16;
        }
        return null;
    }


}
