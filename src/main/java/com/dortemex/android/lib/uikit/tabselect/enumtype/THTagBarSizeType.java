/*
 * Chip size choices for THTagBarFlowAdapter, each with an int code.
 */
package com.dortemex.android.lib.uikit.tabselect.enumtype;

public enum THTagBarSizeType {

    HEIGHT_24(0),

    HEIGHT_28(1),

    HEIGHT_32(2);

    private int value;

    THTagBarSizeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes 0 to 2 map to constants; any other code returns null, which the adapter's switch
     * cannot take.
     */
    public static THTagBarSizeType getType(int value) {
        switch (value) {
            case 0:
                return HEIGHT_24;
            case 1:
                return HEIGHT_28;
            case 2:
                return HEIGHT_32;
            default:
                return null;
        }
    }
}
