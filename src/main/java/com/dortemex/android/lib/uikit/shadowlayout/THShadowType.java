/*
 * Enumerates the two shadow color styles with int codes; getType maps 0 to SHADOW_GRAY_700, 1 to
 * SHADOW_GRAY_400 and any other code to null.
 */
package com.dortemex.android.lib.uikit.shadowlayout;

/**
 * @Description 阴影样式枚举
 */
public enum THShadowType {
    /**
     * GRAY_700
     * GRAY_400
     */
    SHADOW_GRAY_700(0), SHADOW_GRAY_400(1);
    private int value;

    THShadowType(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }

    public static THShadowType getType(int i) {
        if (i == 0) {
            return SHADOW_GRAY_700;
        } else if (i == 1) {
            return SHADOW_GRAY_400;
        }
        return null;
    }
}
