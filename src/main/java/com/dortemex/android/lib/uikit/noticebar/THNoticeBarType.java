/*
 * Notice bar styles, each with a fixed int code from 0 to 2; getType turns a code back into a
 * style.
 */
package com.dortemex.android.lib.uikit.noticebar;

/**
 * description: 通知栏的样式类型
 * usage:
 */
public enum THNoticeBarType {
    /**
     * 定义通知栏的类型为一般提示
     */
    TIPS(0),

    /**
     * 定义通知栏的类型为告警通知
     */
    WARNING(1),

    /**
     * 定义通知栏的类型为成功提示
     */
    SUCCEEDED(2);

    private int value;

    public int getValue() {
        return value;
    }

    THNoticeBarType(int value) {
        this.value = value;
    }

    /**
     * 获取通知栏类型，未知值返回null
     */
    public static THNoticeBarType getType(int index) {
        if (index == 0) {
            return TIPS;
        } else if (index == 1) {
            return WARNING;
        } else if (index == 2) {
            return SUCCEEDED;
        } else {
            // Codes outside 0 to 2, such as 3 or -1, give null, so callers must check the result.
            return null;
        }
    }
}
