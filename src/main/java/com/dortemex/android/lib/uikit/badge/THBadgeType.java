package com.dortemex.android.lib.uikit.badge;

/**
 * 包名： com.dortemex.android.lib.uikit.badge
 * <p>
 * 相关类： THBadgeType
 * <p>
 * 描述： 气泡样式
 * <p>
 */
public enum THBadgeType {

    TEXT(0), // 文字
    NUMBER(1), // 数字
    DOT(2); // 红点

    private int value;

    THBadgeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps a stored int back to its constant. Any value other than 0, 1 or 2 returns null.
     */
    public static THBadgeType getType(int value) {
        if (value == 0) {
            return TEXT;
        } else if (value == 1) {
            return NUMBER;
        } else if (value == 2) {
            return DOT;
        }
        return null;
    }
}
