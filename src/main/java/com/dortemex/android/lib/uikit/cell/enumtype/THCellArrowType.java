/*
 * Maps a cell's arrow placement (hidden, centred on the content or centred on the title) to and
 * from an int code.
 */
package com.dortemex.android.lib.uikit.cell.enumtype;

/**
 * @Desc 箭头类型
 */
public enum THCellArrowType {

    /**
     * 隐藏
     */
    NONE(0),

    /**
     * 跟随内容垂直居中
     */
    ALIGN_VIEW(1),

    /**
     * 跟随标题垂直居中
     */
    ALIGN_TITLE(2);

    private int value;

    THCellArrowType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes other than 1 and 2 fall back to NONE, so getType(0) and getType(7) both return NONE.
     */
    public static THCellArrowType getType(int type) {
        switch (type) {
            case 1:
                return ALIGN_VIEW;
            case 2:
                return ALIGN_TITLE;
            default:
                return NONE;
        }
    }
}
