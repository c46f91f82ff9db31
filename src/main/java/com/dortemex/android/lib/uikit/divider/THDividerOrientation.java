/*
 * Two divider orientations with int codes (HORIZONTAL is 0, VERTICAL is 1); getType turns a code
 * back into its constant and returns null for any other code.
 */
package com.dortemex.android.lib.uikit.divider;

/**
 * 分隔线朝向
 */

public enum THDividerOrientation {
    /**
     * 水平方向
     */
    HORIZONTAL(0),
    /**
     * 竖直方向
     */
    VERTICAL(1);

    private int value;

    THDividerOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THDividerOrientation getType(int value) {
        if (value == 0) {
            return HORIZONTAL;
        } else if (value == 1) {
            return VERTICAL;
        }
        return null;
    }
}
