/*
 * Normal and command messages arrive in batches as KeFuMessage lists, while a recall arrives as
 * the IM library's raw TTMessage.
 */
package com.android.tuhukefu.listener;

import com.android.tuhukefu.bean.KeFuMessage;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import java.util.List;

/**
 * Messages and message changes of the open conversation.
 */
public interface KeFuMessageListener {
    void onMessageReceived(List<KeFuMessage> messages);

    void onCmdMessageReceived(List<KeFuMessage> messages);

    void onMessageRecall(TTMessage recallMessage);

    void onMessageChanged(KeFuMessage message, Object change);

    void onMessageLose(String chatType, String messageId, String currMsgId, long lastMsgTime, long newMsgTime);
}
