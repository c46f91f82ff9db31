package com.dortemex.android.lib.track.ta.entity;

import java.util.Map;

/**
 * A Sensors Analytics event as sent to the TA server, plus the time it was reported.
 */
public class TATrackEntity {

    private String distinct_id;
    private String type;
    private String event;
    private long time;
    private Map<String, Object> properties;
    private long report_time;

    public String getEvent() {
        return event;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setReport_time(long report_time) {
        this.report_time = report_time;
    }
}
