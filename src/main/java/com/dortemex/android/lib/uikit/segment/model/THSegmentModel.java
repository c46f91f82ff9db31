/*
 * Serializable holder for one segment button's label and badge count, read and changed through
 * plain getters and setters.
 */
package com.dortemex.android.lib.uikit.segment.model;

import java.io.Serializable;

/**
 * @Description THSegmentModel
 */
public class THSegmentModel implements Serializable {
    /**
     * 角标数字
     */
    private int badgeNumber = 0;
    /**
     * segment按钮文案
     */
    private String buttonName;

    /**
     * Stores both values as given; no range check is applied to the badge count.
     */
    public THSegmentModel(int badgeNumber, String text) {
        this.badgeNumber = badgeNumber;
        this.buttonName = text;
    }

    /**
     * The badge count keeps its field default of 0 when only a label is given.
     */
    public THSegmentModel(String text) {
        this.buttonName = text;
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }
}
