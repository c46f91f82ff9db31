/*
 * Two divider colors, each with an int code (GRAY_200 is 0, GRAY_100 is 1); getType maps a code
 * back to its constant and returns null for any other code.
 */
package com.dortemex.android.lib.uikit.divider;

/**
 * 分隔线颜色
 */

public enum THDividerColor {
    /**
     * 分隔线颜色-200
     */
    GRAY_200(0),

    /**
     * 分隔线颜色-100
     */
    GRAY_100(1);

    private int value;

    THDividerColor(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THDividerColor getType(int value) {
        if (value == 0) {
            return GRAY_200;
        } else if (value == 1) {
            return GRAY_100;
        }
        return null;
    }
}
