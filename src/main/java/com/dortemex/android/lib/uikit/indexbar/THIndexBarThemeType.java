/*
 * Lists the three index bar focus color themes, each with an int value; getType maps 0, 1 and 2
 * back to a theme and any other value to null.
 */
package com.dortemex.android.lib.uikit.indexbar;

/**
 * 检索条颜色主题
 */
public enum THIndexBarThemeType {

    /**
     * 蓝狐主题
     */
    LANHU(0),

    ZHUQUE(1),

    EASYGO(2);


    private int value;

    private THIndexBarThemeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static THIndexBarThemeType getType(int value) {
        if (value == 0) {
            return LANHU;
        } else if (value == 1) {
            return ZHUQUE;
        } else if (value == 2) {
            return EASYGO;
        } else {
            return null;
        }
    }
}
