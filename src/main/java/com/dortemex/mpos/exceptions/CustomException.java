package com.dortemex.mpos.exceptions;

/**
 * An error the SDK raises itself; its message is what gets reported to AccountSender.
 */
public class CustomException extends Exception {

    private String msg;
    private int code;

    public CustomException(String msg, int code) {
        super(msg);
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
