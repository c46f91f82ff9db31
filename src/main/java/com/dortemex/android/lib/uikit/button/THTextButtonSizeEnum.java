/*
 * Icon or text sizes from 18 down to 10; getValue gives the int THTextButton's size setters take.
 */
package com.dortemex.android.lib.uikit.button;

/**
 * Desc : icon或字体大小
 */
public enum THTextButtonSizeEnum {
    SIZE_18(18),
    SIZE_16(16),
    SIZE_14(14),
    SIZE_13(13),
    SIZE_12(12),
    SIZE_10(10);
    private int value = 0;

    THTextButtonSizeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
