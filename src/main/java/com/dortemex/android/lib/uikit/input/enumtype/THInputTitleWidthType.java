package com.dortemex.android.lib.uikit.input.enumtype;

/**
 * input title width type
 */
public enum THInputTitleWidthType {
    /**
     * 标准宽度 92dp
     */
    SHORT(0),
    /**
     * 长标题 134dp
     */
    LONG(1),
    /**
     * 自适应宽度
     */
    ADAPTIVE(2);

    // 主键值
    private int value;

    THInputTitleWidthType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 获取 int 对应的 Type，未知值为 ADAPTIVE
     */
    public static THInputTitleWidthType getType(int value) {
        switch (value) {
            case 0:
                return SHORT;
            case 1:
                return LONG;
            case 2:
            default:
                return ADAPTIVE;
        }
    }
}
