/*
 * Three content states of a select input, with no attached values.
 */
package com.dortemex.android.lib.uikit.input.enumtype;

/**
 * select input 内容状态：默认(未选)、已完成、错误
 */
public enum THSelectInputStatusType {
    DEFAULT,
    FINISH,
    ERROR
}
