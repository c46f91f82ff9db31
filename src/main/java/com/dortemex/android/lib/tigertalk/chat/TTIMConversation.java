/*
 * Holds a target id so read receipts for that conversation can be sent through the shared client's
 * chat manager.
 */
package com.dortemex.android.lib.tigertalk.chat;

import com.dortemex.android.lib.tigertalk.sdk.TTClient;

public class TTIMConversation {

    /**
     * 会话 id
     */
    private String mTarget;

    public TTIMConversation(String target) {
        mTarget = target;
    }

    /**
     * 设置会话消息已读
     *
     * @param msgId 消息 id，已读时截止到哪条消息 id
     */
    public void markMessagesAsRead(String msgId) {
        // Always sent as a USERS session message.
        TTClient.getInstance().chatManager().sendReadMessage(mTarget, msgId);
    }

    /**
     * 设置全部已读标记（空实现）
     */
    public void markAllMessagesAsRead() {

    }
}
