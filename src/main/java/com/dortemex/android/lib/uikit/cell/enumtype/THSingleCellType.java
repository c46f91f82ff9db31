/*
 * Maps the layout variant of a single-column cell to and from an int code. It has the same icon
 * and tag variants as the multi-column type, plus a picture variant.
 */
package com.dortemex.android.lib.uikit.cell.enumtype;

/**
 * @Desc 单列Cell类型
 */

public enum THSingleCellType {

    /**
     * 单列纯文字Cell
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
    TEXT_WITH_RIGHT_TAG(4),


    /**
     * 单列Cell含有图片、换行等操作
     */
    TEXT_WITH_PICTURE(5);

    private int value;

    THSingleCellType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes 1 to 5 return the variant declared at that position. Any other value, such as 0 or 6,
     * returns TEXT, so an unknown code never throws.
     */
    public static THSingleCellType getType(int type) {
        switch (type) {
            case 1:
                return TEXT_WITH_LEFT_ICON;
            case 2:
                return TEXT_WITH_RIGHT_ICON;
            case 3:
                return TEXT_WITH_LEFT_TAG;
            case 4:
                return TEXT_WITH_RIGHT_TAG;
            case 5:
                return TEXT_WITH_PICTURE;
            default:
                return TEXT;
        }
    }
}
