/*
 * Supplies the voice chat row and, when a message is handled as received, sends a read ack for
 * incoming voice messages not yet acked.
 */
package com.android.tuhukefu.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowVoice;

/**
 * 语音消息的presenter
 */
public class KeFuChatVoicePresenter extends KeFuChatRowPresenter {
    @Override
    protected KeFuChatRow onCreateChatRow(Context cxt, KeFuMessage message, int position, BaseAdapter adapter) {
        return new KeFuChatRowVoice(cxt, message, position, adapter);
    }

    @Override
    protected void handleReceiveMessage(KeFuMessage message) {
        // Sent messages and ones already acked are skipped, so each incoming message is acked at
        // most once from here.
        if (message.getDirect() == KeFuMessage.Direct.RECEIVE && !message.isAcked()) {
            KeFuManager.getInstance().ackMessageRead(message);
        }
    }
}
