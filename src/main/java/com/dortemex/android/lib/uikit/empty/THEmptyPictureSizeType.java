/*
 * Two image sizes for the empty view with int codes (FULL is 0, HALF is 1); getType maps a code
 * back to its constant and returns null for any other code.
 */
package com.dortemex.android.lib.uikit.empty;

/**
 * 空视图的图片尺寸
 */
public enum THEmptyPictureSizeType {
    /**
     * 160dp
     */
    FULL(0),

    /**
     * 60dp
     */
    HALF(1);

    private int value;

    THEmptyPictureSizeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THEmptyPictureSizeType getType(int value) {
        if (value == 0) {
            return FULL;
        } else if (value == 1) {
            return HALF;
        }
        return null;
    }
}
