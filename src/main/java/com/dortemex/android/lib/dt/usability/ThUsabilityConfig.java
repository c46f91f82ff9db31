package com.dortemex.android.lib.dt.usability;

/**
 * The stored "usabilityMonitor" section. lengthOfStay and repeatOperationTime are in ms.
 */
public class ThUsabilityConfig {
    public boolean isOn;
    public long lengthOfStay;
    public int repeatOperationCount;
    public long repeatOperationTime;
}
