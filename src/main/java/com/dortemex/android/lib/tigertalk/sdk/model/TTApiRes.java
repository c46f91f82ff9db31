package com.dortemex.android.lib.tigertalk.sdk.model;

/**
 * The TigerTalk gateway's reply: code, success flag, message and data.
 */
public class TTApiRes<T> {
    private int code;
    private boolean success;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public boolean isSuccessful() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
