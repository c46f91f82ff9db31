package com.dortemex.android.lib.dt.usability;

/**
 * Start and stop times (elapsedRealtime) of one activity instance.
 */
public class PageStayModel {
    public String activityName;
    public long startTimestamp;
    public long endTimestamp;

    public long getStayTime() {
        return endTimestamp - startTimestamp;
    }

    /**
     * True when the times do not make a stay: no start seen, or the stop is before the start.
     */
    public boolean isDirty() {
        return startTimestamp <= 0 || endTimestamp < startTimestamp;
    }
}
