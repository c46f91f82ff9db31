/*
 * Three ways to draw a step point, each tied to a fixed integer code that getValue returns.
 */
package com.dortemex.android.lib.uikit.steps.enumtype;

/**
 * 步骤条点的类型 圆点，序号，icon
 *
 */

public enum THStepPointType {
    POINT(0), NUMBER(1), ICON(2);

    private THStepPointType(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }

    private int value;
}
