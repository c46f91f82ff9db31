/*
 * Side of a tag that holds the icon, LEFT or RIGHT, each carrying an int code.
 */
package com.dortemex.android.lib.uikit.tag.enumtype;

public enum THTagIconOrientationType {
    LEFT(0),
    RIGHT(1),
    ;

    private int value;

    THTagIconOrientationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }



}
