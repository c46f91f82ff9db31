package com.dortemex.android.lib.uikit.input.enumtype;

/**
 * content alignment type
 */
public enum THInputContentAlignmentType {
    /**
     * 左对齐
     */
    LEFT(0),
    /**
     * 右对齐
     */
    RIGHT(1);

    // 主键值
    private int value;

    /**
     * Each constant carries a fixed int that getType maps back; keep the two in step.
     */
    THInputContentAlignmentType(int value) {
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
    public static THInputContentAlignmentType getType(int value) {
        switch (value) {
            case 0:
                return LEFT;
            case 1:
                return RIGHT;
            // Unknown values return null, not a default, so callers must handle a null result.
            default:
                return null;
        }
    }

}
