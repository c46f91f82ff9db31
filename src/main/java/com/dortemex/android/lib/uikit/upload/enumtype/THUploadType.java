/*
 * Lists the kinds of upload media with int codes 0 to 2, and getType reverses getValue for those
 * codes.
 */
package com.dortemex.android.lib.uikit.upload.enumtype;

/**
 * 描述: 上传类型
 */
public enum THUploadType {

    /**
     * 上传类型 - 图片
     */
    PHOTO(0),

    /**
     * 上传类型 - 视频
     */
    VIDEO(1),

    /**
     * 音视频上传
     */
    AUDIO(2);

    private int value = 0;

    private THUploadType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * 得到Type
     */
    public static THUploadType getType(int value) {
        if (0 == value) {
            return PHOTO;
        } else if (1 == value) {
            return VIDEO;
        } else if (2 == value) {
            return AUDIO;
        }
        // Any other code, such as 3 or -1, gives null rather than an exception.
        return null;
    }

}
