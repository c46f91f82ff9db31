package com.dortemex.android.lib.track.ta.entity;

import java.util.List;

/**
 * TA config from the server: whether TA upload is on and the events always uploaded.
 */
public class TATrackConfig {

    private boolean openTrack;
    private List<String> events;
    private String whiteEvents;

    public boolean isOpenTrack() {
        return openTrack;
    }

    public List<String> getEvents() {
        return events;
    }

    public void setWhiteEvents(String whiteEvents) {
        this.whiteEvents = whiteEvents;
    }
}
