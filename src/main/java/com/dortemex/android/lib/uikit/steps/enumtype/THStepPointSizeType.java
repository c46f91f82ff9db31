/*
 * Two point sizes for a step bar, each tied to a fixed integer code that getValue returns.
 */
package com.dortemex.android.lib.uikit.steps.enumtype;

/**
 * 步骤条展示点的大小类型
 *
 */

public enum THStepPointSizeType {
    SMALL(0), MIDDLE(1);

    private THStepPointSizeType(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }

    private int value;
}
