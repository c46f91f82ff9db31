/*
 * Six empty-state kinds, each with an int code from 0 to 5 in declaration order. THEmptyView
 * stores the code and compares it against these values to choose its default text and image.
 */
package com.dortemex.android.lib.uikit.empty;

/**
 * 空视图状态类型
 */
public enum THEmptyStatusType {
    /**
     * 网络异常
     */
    NETWORK(0),

    /**
     * 加载错误
     */
    CONTENT(1),

    /**
     * 没有权限
     */
    PERMISSION(2),

    /**
     * 系统故障
     */
    MALFUNCTION(3),

    /**
     * 其他
     */
    OTHER(4),

    /**
     * 商品缺货
     */
    PRODUCT(5);

    private int value;

    THEmptyStatusType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes 0 to 5 map to the constants in declaration order; any other code gives null.
     */
    public static THEmptyStatusType getType(int value) {
        if (value == 0) {
            return NETWORK;
        } else if (value == 1) {
            return CONTENT;
        } else if (value == 2) {
            return PERMISSION;
        } else if (value == 3) {
            return MALFUNCTION;
        } else if (value == 4) {
            return OTHER;
        } else if (value == 5) {
            return PRODUCT;
        }
        return null;
    }
}
