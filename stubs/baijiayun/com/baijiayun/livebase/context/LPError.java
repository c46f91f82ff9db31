// Stand-in for the BaijiaYun SDK's LPError (not served): an error code and its message.
package com.baijiayun.livebase.context;

public class LPError {
    private final int code;
    private final String message;

    public LPError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
