package com.dortemex.android.lib.track.ta.entity;

/**
 * Answer of the TA server: a code, a message and the data.
 */
public class TAResponse<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
