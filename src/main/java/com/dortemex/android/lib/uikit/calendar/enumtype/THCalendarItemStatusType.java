/*
 * Lists the display states a calendar day can take, each tagged with a fixed integer from 0 to 7
 * so a state can be stored as a number and restored.
 */
package com.dortemex.android.lib.uikit.calendar.enumtype;

/**
 * 日历时间状态类型
 */
public enum THCalendarItemStatusType {
    ITEM_DEFAULT(0), // 该日期处于可选中状态
    SELECTED_SINGLE(1), // 该日期处于选中状态
    SELECTED_START(2), // 该日期作为周期开始日
    SELECTED_START_WITH_END(3), // 该日期作为周期开始日和结束日（在同一行）
    SELECTED_END(4), // 该日期作为周期结束日
    SELECTED_PERIOD(5), // 该日期处于选中的周期内
    SELECTED_PERIOD_SAME_DAY(6), // 该日期处于选中的周期内, 且始日终日在同一天
    ITEM_DISABLED(7); // 该日期处于不可选中状态

    private int value;

    THCalendarItemStatusType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Inverse of getValue for 0 through 7; any other number, such as -1 or 8, falls back to
     * ITEM_DEFAULT instead of failing.
     */
    public static THCalendarItemStatusType getType(int position) {
        switch (position) {
            case 1:
                return SELECTED_SINGLE;
            case 2:
                return SELECTED_START;
            case 3:
                return SELECTED_START_WITH_END;
            case 4:
                return SELECTED_END;
            case 5:
                return SELECTED_PERIOD;
            case 6:
                return SELECTED_PERIOD_SAME_DAY;
            case 7:
                return ITEM_DISABLED;
            case 0:
            default:
                return ITEM_DEFAULT;
        }
    }
}
