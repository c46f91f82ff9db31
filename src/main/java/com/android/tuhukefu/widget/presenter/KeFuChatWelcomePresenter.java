/*
 * Renders welcome-greeting messages as KeFuChatRowWelcome rows, and when such a message is handled
 * as received it sends a read receipt if the message came from the other side and has not yet been
 * acked.
 */
package com.android.tuhukefu.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowWelcome;

/**
 * 欢迎语的presenter
 */
public class KeFuChatWelcomePresenter extends KeFuChatRowPresenter {
    @Override
    protected KeFuChatRow onCreateChatRow(Context cxt, KeFuMessage KeFuMessage, int position, BaseAdapter adapter) {
        return new KeFuChatRowWelcome(cxt, KeFuMessage, position, adapter);
    }

    @Override
    protected void handleReceiveMessage(KeFuMessage message) {
        // Checking isAcked first keeps the receipt from being sent twice for the same message.
        if (message.getDirect() == KeFuMessage.Direct.RECEIVE && !message.isAcked()) {
            KeFuManager.getInstance().ackMessageRead(message);
        }
    }
}
