/*
 * Tag styles with int codes 0 to 2; getType maps a code back to its constant and returns null for
 * any other value.
 */
package com.dortemex.android.lib.uikit.tag.enumtype;

public enum THTagType {
    LIGHT(0),
    DARK(1),
    GROUP(2),
    ;

    private int value;

    THTagType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THTagType getType(int value) {
        if (value == 0) {
            return LIGHT;
        }
        if (value == 1) {
            return DARK;
        }
        if (value == 2) {
            return GROUP;
        }
        return null;
    }


}
