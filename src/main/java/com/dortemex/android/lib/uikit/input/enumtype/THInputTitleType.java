/*
 * Maps the integers 0 to 4 to title layouts, plain text or text with an icon or tag on the left or
 * right, and back through getValue.
 */
package com.dortemex.android.lib.uikit.input.enumtype;

/**
 * input title type
 */
public enum THInputTitleType {
    /**
     * 纯文本
     */
    TEXT(0),
    /**
     * title左边带icon
     */
    TEXT_WITH_LEFT_ICON(1),
    /**
     * title右边带icon
     */
    TEXT_WITH_RIGHT_ICON(2),
    /**
     * title左边带tag
     */
    TEXT_WITH_LEFT_TAG(3),
    /**
     * title右边带tag
     */
    TEXT_WITH_RIGHT_TAG(4);

    // 主键值
    private int value;

    THInputTitleType(int value) {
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
    public static THInputTitleType getType(int value) {
        // Numbers outside 0 to 4, such as 7 or -1, fall through to TEXT just like 0, so callers
        // never get null from this method.
        switch (value) {
            case 1:
                return TEXT_WITH_LEFT_ICON;
            case 2:
                return TEXT_WITH_RIGHT_ICON;
            case 3:
                return TEXT_WITH_LEFT_TAG;
            case 4:
                return TEXT_WITH_RIGHT_TAG;
            case 0:
            default:
                return TEXT;
        }
    }

}
