/*
 * Chooses between single-day and date-range picking, each tagged with an integer code.
 */
package com.dortemex.android.lib.uikit.calendar.enumtype;

/**
 * 日期选择类型
 */
public enum THCalendarType {
    SINGLE_DAY(0), // 单日选择
    TIME_PERIOD(1); // 周期选择

    private int value;

    THCalendarType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only 1 yields TIME_PERIOD; every other value yields SINGLE_DAY.
     */
    public static THCalendarType getType(int position) {
        switch (position) {
            case 1:
                return TIME_PERIOD;
            case 0:
            default:
                return SINGLE_DAY;
        }
    }
}
