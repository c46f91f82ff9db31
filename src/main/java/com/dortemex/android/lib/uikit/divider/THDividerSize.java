/*
 * Two divider thicknesses with int codes (THIN is 0, THICK is 1); getType maps a code back to its
 * constant and returns null for any other code.
 */
package com.dortemex.android.lib.uikit.divider;

/**
 * 分隔线大小
 */

public enum THDividerSize {
    /**
     * 0.5dp 细
     */
    THIN(0),

    /**
     * 2dp 粗
     */
    THICK(1);

    private int value;

    THDividerSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THDividerSize getType(int value) {
        if (value == 0) {
            return THIN;
        } else if (value == 1) {
            return THICK;
        }
        return null;
    }
}
