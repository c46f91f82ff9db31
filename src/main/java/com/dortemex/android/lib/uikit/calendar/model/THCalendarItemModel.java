/*
 * Immutable value for one calendar cell: every field is set once in the constructor and only read
 * through getters, so a changed day needs a new instance. Because it is Serializable, every field
 * type must stay serializable, including the status enum.
 */
package com.dortemex.android.lib.uikit.calendar.model;

import com.dortemex.android.lib.uikit.calendar.enumtype.THCalendarItemStatusType;

import java.io.Serializable;

/**
 * 日历中一天的数据：年月日 (0 表示占位的空格子)、上下方文字与状态
 */
public class THCalendarItemModel implements Serializable {

    private int year;
    /**
     * Month and day are stored as given, with no range check and no conversion between 0-based and
     * 1-based months.
     */
    private int month;
    private int day;
    private String topText;
    private String bottomText;
    private THCalendarItemStatusType statusType;

    public THCalendarItemModel(int year, int month, int day, String topText, String bottomText, THCalendarItemStatusType statusType) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.topText = topText;
        this.bottomText = bottomText;
        this.statusType = statusType;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String getTopText() {
        return topText;
    }

    public String getBottomText() {
        return bottomText;
    }

    public THCalendarItemStatusType getStatusType() {
        return statusType;
    }
}
