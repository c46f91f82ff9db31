/*
 * Maps the layout variant of a multi-column cell (plain text, or text with an icon or tag on the
 * left or right) to and from an int code.
 */
package com.dortemex.android.lib.uikit.cell.enumtype;

/**
 * @Desc 多列Cell类型
 */

public enum THMultiCellType {

    /**
     * 多列纯文字
     */
    TEXT(0),

    /**
     * 左标签
     * 左标签不在分列中，它位于分列之前
     */
    TEXT_WITH_LEFT_ICON(1),

    /**
     * 右标签
     */
    TEXT_WITH_RIGHT_ICON(2),

    /**
     * 左侧标签
     */
    TEXT_WITH_LEFT_TAG(3),

    /**
     * 右侧标签
     */
    TEXT_WITH_RIGHT_TAG(4);

    private int value;

    THMultiCellType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The codes match declaration order, 0 to 4, and anything outside 1 to 4 becomes TEXT. For
     * example, getType(4) returns TEXT_WITH_RIGHT_TAG and getType(9) returns TEXT.
     */
    public static THMultiCellType getType(int type) {
        switch (type) {
            case 1:
                return TEXT_WITH_LEFT_ICON;
            case 2:
                return TEXT_WITH_RIGHT_ICON;
            case 3:
                return TEXT_WITH_LEFT_TAG;
            case 4:
                return TEXT_WITH_RIGHT_TAG;
            default:
                return TEXT;
        }
    }
}
