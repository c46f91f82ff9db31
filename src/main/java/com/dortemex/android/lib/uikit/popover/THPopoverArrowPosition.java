/*
 * Lists the eight places the popover's arrow can take, each with a fixed int code from 1 to 8.
 */
package com.dortemex.android.lib.uikit.popover;

/**
 * @Description 弹窗的方向枚举
 */
public enum THPopoverArrowPosition {
    /**
     * 左
     */
    LEFT(1),
    /**
     * 右
     */
    RIGHT(2),
    /**
     * 上-左
     */
    TOP_LEFT(3),
    /**
     * 上-右
     */
    TOP_RIGHT(4),
    /**
     * 上-中
     */
    TOP_CENTER(5),
    /**
     * 下-左
     */
    BOTTOM_LEFT(6),
    /**
     * 下-右
     */
    BOTTOM_RIGHT(7),
    /**
     * 下-中
     */
    BOTTOM_CENTER(8),

    ;

    private int value;

    THPopoverArrowPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Finds a position by its code with a linear scan; an unknown code returns null, so callers
     * must check the result.
     */
    public static THPopoverArrowPosition getType(int type) {
        for (THPopoverArrowPosition position : values()) {
            if (position.getValue() == type) {
                return position;
            }
        }
        return null;
    }
}
