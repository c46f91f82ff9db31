/*
 * Lists button heights from 24 to 48 in steps of 4, each number returned by getValue.
 */
package com.dortemex.android.lib.uikit.button;

/**
 * Desc : 按钮高度
 */
public enum THButtonHeightEnum {
    HEIGHT_24(24),
    HEIGHT_28(28),
    HEIGHT_32(32),
    HEIGHT_36(36),
    HEIGHT_40(40),
    HEIGHT_44(44),
    HEIGHT_48(48);

    private int value = 0;

    THButtonHeightEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
