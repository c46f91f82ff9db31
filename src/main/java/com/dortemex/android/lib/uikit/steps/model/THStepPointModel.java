/*
 * Holds one step's display data: its name, status, point type and whether it is selected, all read
 * and changed through plain getters and setters. It implements Serializable, and every field is a
 * String, an enum or a boolean, so the whole model can be serialized.
 */
package com.dortemex.android.lib.uikit.steps.model;

import com.dortemex.android.lib.uikit.steps.enumtype.THStepPointStatus;
import com.dortemex.android.lib.uikit.steps.enumtype.THStepPointType;

import java.io.Serializable;

/**
 * 每个步骤点的模型
 *
 */

public class THStepPointModel implements Serializable{
    private String stepName;
    private THStepPointStatus stepPointStatus;
    private THStepPointType stepPointType;
    private boolean isSelected;

    /**
     * In the short form, a new step starts as not started and is drawn as a plain point.
     */
    public THStepPointModel(String stepName) {
        this.stepName = stepName;
        this.stepPointStatus = THStepPointStatus.NOT_START;
        this.stepPointType = THStepPointType.POINT;
        this.isSelected = false;
    }

    /**
     * Status and type are stored as given, with no null checks. Selection still starts false.
     */
    public THStepPointModel(String stepName, THStepPointStatus stepPointStatus, THStepPointType stepPointType) {
        this.stepName = stepName;
        this.stepPointStatus = stepPointStatus;
        this.stepPointType = stepPointType;
        this.isSelected = false;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public THStepPointStatus getStepPointStatus() {
        return stepPointStatus;
    }

    public void setStepPointStatus(THStepPointStatus stepPointStatus) {
        this.stepPointStatus = stepPointStatus;
    }

    public THStepPointType getStepPointType() {
        return stepPointType;
    }

    public void setStepPointType(THStepPointType stepPointType) {
        this.stepPointType = stepPointType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

}
