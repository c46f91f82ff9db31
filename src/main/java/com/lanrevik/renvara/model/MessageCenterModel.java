/*
 * Holds one message entry as plain fields behind getters and setters and can be written with Java
 * serialization; no method formats, parses or checks a value.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class MessageCenterModel implements Serializable {
    /**
     * Status, type and time are kept as strings exactly as set, so comparing or sorting them, for
     * example ordering messages by time, is left to the reader of this object.
     */
    private String messageStatus;
    private String title;
    private String content;
    private String messageTime;
    private String messageLinkId;
    private String messageType;
    /**
     * The only int field, so an unset id reads as 0 and cannot be told apart from an id of 0,
     * while the link id beside it stays a string.
     */
    private int messageId;
    private String cdefine1;

    public String getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(String messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public String getMessageLinkId() {
        return messageLinkId;
    }

    public void setMessageLinkId(String messageLinkId) {
        this.messageLinkId = messageLinkId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getCdefine1() {
        return cdefine1;
    }

    public void setCdefine1(String cdefine1) {
        this.cdefine1 = cdefine1;
    }
}
