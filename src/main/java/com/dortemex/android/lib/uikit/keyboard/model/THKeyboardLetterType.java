package com.dortemex.android.lib.uikit.keyboard.model;

/**
 * 键盘按键类型
 */

public @interface THKeyboardLetterType {

    /**
     * 数字类型
     */
    int TYPE_NUMBER = 0;

    /**
     * 字母类型
     */
    int TYPE_LETTER = 1;

    /**
     * 文字类型
     */
    int TYPE_WORD = 2;

    /**
     * 删除类型
     */
    int TYPE_DELETE = 3;

    /**
     * 确认类型
     */
    int TYPE_CONFIRM = 4;

    /**
     * 空格类型
     */
    int TYPE_SPACE = 5;
}
