/*
 * Carries a pause flag, a start and end time, and a message title and body. Each value sits in its
 * own field and is read or replaced through a plain getter and setter that neither checks nor
 * converts it. The class implements Serializable and every field is a boolean or a String, so an
 * instance can go through Java serialization as it is.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class TraderOpenInfoJ implements Serializable {
    private boolean pause;
    /**
     * Times stay as text, and nothing here parses them or checks that start comes before end.
     */
    private String startTime;
    private String endTime;
    private String messageContent;
    private String messageTitle;

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }
}
