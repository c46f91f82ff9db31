/*
 * Enumerates the text and icon segment styles with int codes 0 and 1; getType reverses that
 * mapping and returns null for any other code.
 */
package com.dortemex.android.lib.uikit.segment.enumtype;

/**
 * @Description segment格式
 */
public enum THSegmentType {
    /**
     * 标题类型（默认格式）
     * 图标类型
     */
    TEXT(0), ICON(1);
    private int value;

    THSegmentType(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }

    public static THSegmentType getType(int i) {
        if (i == 0) {
            return TEXT;
        } else if (i == 1) {
            return ICON;
        }
        return null;
    }
}
