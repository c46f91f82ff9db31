package com.dortemex.android.lib.tigertalk.sdk.model;

/**
 * One message the client missed, as the lost-message request returns it.
 */
public class TTLoseMsg {
    private String msgId;
    private String msg;

    public String getMsgId() {
        return msgId;
    }

    public String getMsg() {
        return msg;
    }
}
