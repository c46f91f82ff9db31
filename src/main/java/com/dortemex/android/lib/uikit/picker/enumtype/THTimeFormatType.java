/*
 * Each constant carries a date pattern, in SimpleDateFormat-style letters, that getValue returns;
 * the patterns grow from year alone up to minutes.
 */
package com.dortemex.android.lib.uikit.picker.enumtype;

/**
 * 描述：时间选择器传入时间的格式，与各列数的结果格式一致
 */
public enum THTimeFormatType {

    YEAR("yyyy"),
    YEAR_MONTH("yyyy-MM"),
    YEAR_MONTH_DAY("yyyy-MM-dd"),
    YEAR_MONTH_DAY_HOUR("yyyy-MM-dd HH"),
    YEAR_MONTH_DAY_HOUR_MINUTE("yyyy-MM-dd HH:mm");

    private String value;

    THTimeFormatType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
