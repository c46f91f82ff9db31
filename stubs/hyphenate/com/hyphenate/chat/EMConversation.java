// Stands in for the Hyphenate (Easemob) IM SDK: one conversation with a user: its messages and their read state.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String conversationId;
    private final EMConversationType type;
    /**
     * Messages live only in this list, unlike the real SDK, which loads and stores them in a local
     * database.
     */
    final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    public String conversationId() {
        return conversationId;
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.unread = false;
        }
    }

    public synchronized void markMessageAsRead(String msgId) {
        for (EMMessage message : messages) {
            if (message.msgId.equals(msgId)) {
                message.unread = false;
            }
        }
    }

    synchronized void add(EMMessage message) {
        for (EMMessage m : messages) {
            if (m.msgId.equals(message.msgId)) {
                return;
            }
        }
        messages.add(message);
    }
}
