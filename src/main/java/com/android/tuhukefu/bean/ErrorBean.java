/*
 * Holds a numeric code and a message with getters and setters only. An unset code reads as 0 and
 * an unset message reads as null.
 */
package com.android.tuhukefu.bean;

/**
 * The error part of a chat server reply.
 */
public class ErrorBean extends BaseBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
