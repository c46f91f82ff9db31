/*
 * Maps stored integers to divider display forms and back: getValue yields a constant's number, and
 * getType turns 1 into END_OPEN, 2 into NONE and 0 or any other number into FULL_COLUMN, so it
 * never returns null.
 */
package com.dortemex.android.lib.uikit.input.enumtype;

/**
 * 分割线的显示形式
 */
public enum THInputDividerType {
    /**
     * 默认，全宽
     */
    FULL_COLUMN(0),
    /**
     * 非全宽，末尾方形
     */
    END_OPEN(1),
    /**
     * 无
     */
    NONE(2);

    // 主键值
    private int value;

    THInputDividerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 获取 int 对应的 Type
     *
     * @param value
     * @return Type
     */
    public static THInputDividerType getType(int value) {
        switch (value) {
            case 1:
                return END_OPEN;
            case 2:
                return NONE;
            case 0:
            default:
                return FULL_COLUMN;
        }
    }

}
