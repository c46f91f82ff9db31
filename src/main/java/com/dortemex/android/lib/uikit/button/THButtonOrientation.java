/*
 * Maps an icon position (none, left or right) to the values 0, 1 and 2 through getValue.
 */
package com.dortemex.android.lib.uikit.button;

/**
 * DESC: 按钮方向
 */

public enum THButtonOrientation {
    NONE(0),
    LEFT(1), // 图标在左
    RIGHT(2);// 图标在右
    private int value = 0;

    private THButtonOrientation(int value) {
        this.value = value;
    }

    public int getValue(){
        return value;
    }
}
