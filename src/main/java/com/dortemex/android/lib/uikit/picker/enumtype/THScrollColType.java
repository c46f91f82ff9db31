/*
 * Lists the column counts from one to five, and each constant returns its count as an int through
 * getValue.
 */
package com.dortemex.android.lib.uikit.picker.enumtype;

/**
 * 描述：选择器列数
 */

public enum THScrollColType {

    ONE_COL(1),
    TWO_COL(2),
    THREE_COL(3),
    FOUR_COL(4),
    FIVE_COL(5);

    /**
     * The number of columns this constant stands for, from 1 to 5.
     */
    private int value;

    THScrollColType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
