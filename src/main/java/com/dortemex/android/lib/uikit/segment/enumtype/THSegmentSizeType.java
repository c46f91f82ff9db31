/*
 * Enumerates two segment size styles, each carrying an int code, and maps a code back to its
 * constant through getType.
 */
package com.dortemex.android.lib.uikit.segment.enumtype;

/**
 * @Description segment排列格式
 */
public enum THSegmentSizeType {
    /**
     * 大的（默认格式）
     * 小的
     */
    LARGE(0), SMALL(1);
    private int value;

    THSegmentSizeType(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }

    public static THSegmentSizeType getType(int i) {
        if (i == 0) {
            return LARGE;
        } else if (i == 1) {
            return SMALL;
        }
        // Any code other than 0 or 1 yields null.
        return null;
    }
}
