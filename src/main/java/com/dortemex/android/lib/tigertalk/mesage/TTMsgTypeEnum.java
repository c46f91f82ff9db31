package com.dortemex.android.lib.tigertalk.mesage;

/**
 * The kinds of TigerTalk message; the value is the "type" field of the message body on the wire.
 */
public enum TTMsgTypeEnum {
    TXT("txt"),
    IMG("img"),
    AUDIO("audio"),
    VIDEO("video"),
    FILE("file"),
    CMD("cmd"),
    READ("read"),
    RECALL("recall"),
    UNDEF("undef");

    private final String value;

    TTMsgTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
