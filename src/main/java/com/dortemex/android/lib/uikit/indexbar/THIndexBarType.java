/*
 * Lists the two index bar sizes; getType maps 0 to LARGE, 1 to SMALL and anything else to null.
 */
package com.dortemex.android.lib.uikit.indexbar;

/**
 * 大小尺寸
 */
public enum THIndexBarType {

    /**
     * 大尺寸
     */
    LARGE(0),

    SMALL(1);


    private int value;

    private THIndexBarType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THIndexBarType getType(int value) {
        if (value == 0) {
            return LARGE;
        } else if (value == 1) {
            return SMALL;
        } else {
            return null;
        }
    }
}
