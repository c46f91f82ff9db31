package com.dortemex.android.lib.dt.usability;

/**
 * The operation being counted by trackRepeatOperationEvent.
 */
public class RepeatOperationModel {
    public String operationItem;
    public int operationNum;
    public long firstOperationTime;
}
