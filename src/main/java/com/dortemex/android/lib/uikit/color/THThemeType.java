/*
 * Enumerates the three theme choices, each tied to a fixed int code, and maps a code back to its
 * constant.
 */
package com.dortemex.android.lib.uikit.color;

public enum THThemeType {
    LANHU(0),ZHUQUE(1),EASYGO(2);

    private int value;

    THThemeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any code other than 0, 1 or 2.
     */
    public static THThemeType getType(int value){
        if (value == 0){
            return LANHU;
        }else if (value == 1){
            return ZHUQUE;
        }else if (value == 2){
            return EASYGO;
        }
        return null;
    }
}
