/*
 * Keyboard modes, each carrying a fixed int code from 0 to 3; getType maps a code back to its
 * mode.
 */
package com.dortemex.android.lib.uikit.keyboard.model;

/**
 * 键盘类型
 */

public enum THKeyboardType {

    /**
     * 数字类型
     */
    KEYBOARD_NUMBER(0),

    /**
     * 省份类型
     */
    KEYBOARD_PROVINCE(1),

    /**
     *  VIN类型
     */
    KEYBOARD_VIN(2),

    /**
     *  车牌类型
     */
    KEYBOARD_CARPLATE(3);

    private int value;

    public int getValue() {
        return value;
    }

    THKeyboardType(int value) {
        this.value = value;
    }

    /**
     * 获取键盘类型，未知值返回数字类型
     */
    public static THKeyboardType getType(int index) {
        // Any code other than 1, 2 or 3 falls through to KEYBOARD_NUMBER, so getType(0),
        // getType(-1) and getType(9) all give the number keyboard; getType(t.getValue()) returns t
        // for each of the four constants.
        if (index == 1) {
            return KEYBOARD_PROVINCE;
        } else if (index == 2) {
            return KEYBOARD_VIN;
        } else if (index == 3) {
            return KEYBOARD_CARPLATE;
        } else {
            return KEYBOARD_NUMBER;
        }
    }

}
