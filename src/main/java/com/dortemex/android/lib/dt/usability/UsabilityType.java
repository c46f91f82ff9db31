/*
 * Names the kinds of usability report. Each constant carries the string sent as eventType, which
 * equals its own name.
 */
package com.dortemex.android.lib.dt.usability;

/**
 * eventType of a usability report.
 */
public enum UsabilityType {
    codeerror("codeerror"),
    datamissing("datamissing"),
    lengthofstay("lengthofstay"),
    repeatoperation("repeatoperation"),
    requesterror("requesterror");

    public final String value;

    UsabilityType(String value) {
        this.value = value;
    }
}
