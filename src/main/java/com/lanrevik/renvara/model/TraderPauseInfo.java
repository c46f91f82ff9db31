/*
 * Holds two independent boolean flags plus a message title, a message body and start and end
 * times, all exposed through plain getters and setters with no checks. Being Serializable with
 * only boolean and String fields, an instance can pass through Java serialization unchanged.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class TraderPauseInfo implements Serializable {
    /**
     * This flag is separate from pause below. getIsPause and setIsPause touch only this field,
     * while isPause and setPause touch only pause, so setting one leaves the other at its old
     * value, which is false if it was never set.
     */
    private boolean isPause;
    private String messageTitle;
    private String messageContent;
    private String startTime;
    private String endTime;
    private boolean pause;

    public boolean getIsPause() {
        return isPause;
    }

    public void setIsPause(boolean isPause) {
        this.isPause = isPause;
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

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }
}
