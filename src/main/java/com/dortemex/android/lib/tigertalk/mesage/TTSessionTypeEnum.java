package com.dortemex.android.lib.tigertalk.mesage;

/**
 * The kind of conversation a message targets; the value is sent as the message's targetType.
 */
public enum TTSessionTypeEnum {
    USERS("users");

    private final String value;

    TTSessionTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
