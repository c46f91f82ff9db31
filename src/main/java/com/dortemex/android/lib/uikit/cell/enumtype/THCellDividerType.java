/*
 * Maps a cell's divider style to and from an int code; NONE hides the divider.
 */
package com.dortemex.android.lib.uikit.cell.enumtype;

/**
 * @Desc 分割线类型
 */
public enum THCellDividerType {

    /**
     * 顶部分割线铺满全列
     * 底部分割线除去首尾两列
     */
    FULL_COLUMN(0),

    /**
     * 顶部分割线铺满全列
     * 底部分割线不出去首尾两列，自然也可以形成铺满全列的效果
     */
    END_OPEN(1),

    /**
     * 不展示分割线
     */
    NONE(2);

    private int value;

    THCellDividerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any code other than 1 or 2 resolves to FULL_COLUMN, so getType(0), getType(-1) and
     * getType(3) all return FULL_COLUMN instead of failing.
     */
    public static THCellDividerType getType(int type) {
        switch (type) {
            case 1:
                return END_OPEN;
            case 2:
                return NONE;
            default:
                return FULL_COLUMN;
        }
    }
}
