/*
 * Maps message direction (sent or received) to a stored integer and back. Values with no match are
 * read as sent.
 */
package com.dortemex.android.lib.tigertalk.mesage;

public enum TTMsgDirectionEnum {
    /**
     * 发出
     */
    Out(0),
    /**
     * 收到
     */
    In(1);

    private final int value;

    TTMsgDirectionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TTMsgDirectionEnum directionOfValue(int value) {
        for (TTMsgDirectionEnum direction : TTMsgDirectionEnum.values()) {
            if (direction.getValue() == value)
                return direction;
        }
        // Any value other than 0 or 1 falls back to Out. For example, 5 makes the loop find no
        // match, so the result is Out.
        return Out;
    }
}
