/*
 * Names the icon a select bar item shows once chosen, each with an int code.
 */
package com.dortemex.android.lib.uikit.tabselect.enumtype;

public enum THSelectIconType {

    /**
     * 排序条选中后图标为箭头的类型
     */
    ARROW(0),

    /**
     * 排序条选中后图标为筛选图标的类型
     */
    FILTER(1),

    /**
     * 图标为双箭头的类型
     */
    TWO_ARROW(2);

    private int value;

    THSelectIconType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps codes 0 to 2 back to constants; any other code returns null, which callers must handle.
     */
    public static THSelectIconType getType(int value) {
        switch (value) {
            case 0:
                return ARROW;
            case 1:
                return FILTER;
            case 2:
                return TWO_ARROW;
            default:
                return null;
        }
    }
}
