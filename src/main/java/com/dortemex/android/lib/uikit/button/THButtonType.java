/*
 * Five button styles whose values 0 to 4 THButton matches against the buttonType attribute or
 * setButtonType.
 */
package com.dortemex.android.lib.uikit.button;

/**
 * Desc : 按钮类型 (主要针对THButton,使用ButtonType构造背景pressed绘制)
 */
public enum THButtonType {
    ONE_LEVEL(0),
    TWO_LEVEL(1),
    THREE_LEVEL(2),
    CAPSULE_LEFT(3),
    CAPSULE_RIGHT(4);

    private int value = 0;

    THButtonType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
