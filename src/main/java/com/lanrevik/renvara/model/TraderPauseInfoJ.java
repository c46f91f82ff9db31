/*
 * Keeps a single pause flag with a message title and body and start and end times, each set and
 * read through a plain setter and getter that store the value unchanged. All fields are booleans
 * or Strings, so the Serializable instance goes through Java serialization as it is.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Whether a trader has paused taking orders, and the notice to show then.
 */
public class TraderPauseInfoJ implements Serializable {
    /**
     * False until set, since it is a primitive boolean.
     */
    private boolean pause;
    private String messageTitle;
    private String messageContent;
    private String startTime;
    private String endTime;

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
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
}
