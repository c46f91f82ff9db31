/*
 * Lists the upload states, each with an int code. getType maps a code back to its constant and
 * returns null for any code other than 0, 1 or 2.
 */
package com.dortemex.android.lib.uikit.upload.enumtype;

/**
 * 描述: 上传状态
 */
public enum THUploadStatusType {

    /**
     * 上传初始化，添加进列表或者点击了重新上传状态
     */
    INITIAL(0),

    /**
     * 上传成功
     */
    SUCCESS(1),

    /**
     * 上传失败
     */
    FAIL(2);

    private int value = 0;

    private THUploadStatusType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 得到Type
     */
    public static THUploadStatusType getType(int value) {
        if (0 == value) {
            return INITIAL;
        } else if (1 == value) {
            return SUCCESS;
        } else if (2 == value) {
            return FAIL;
        }
        // Unknown codes yield null, so callers must check before use.
        return null;
    }

}
