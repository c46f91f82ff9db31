/*
 * Maps an icon position relative to the label to 0 (left), 1 (right) and 2 (top), as
 * THTextButton's orientation checks compare.
 */
package com.dortemex.android.lib.uikit.button;

/**
 * DESC: 文字button方向
 */

public enum THTextButtonOrientation {
    LEFT(0), // 图标在左
    RIGHT(1), // 图标在右
    TOP(2);//图标在上
    private int value = 0;

    THTextButtonOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
