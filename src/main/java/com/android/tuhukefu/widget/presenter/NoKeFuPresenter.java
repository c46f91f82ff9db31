/*
 * Displays a NoKeFuTip row for its messages, and when a message is handled it sends a read receipt
 * for any incoming message that is not yet acked.
 */
package com.android.tuhukefu.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.android.tuhukefu.widget.chatrow.NoKeFuTip;

/**
 * 无客服提示的presenter
 */
public class NoKeFuPresenter extends KeFuChatRowPresenter {

    @Override
    protected KeFuChatRow onCreateChatRow(Context cxt, KeFuMessage KeFuMessage, int position, BaseAdapter adapter) {
        return new NoKeFuTip(cxt, KeFuMessage, position, adapter);
    }

    @Override
    protected void handleReceiveMessage(KeFuMessage message) {
        if (message.getDirect() == KeFuMessage.Direct.RECEIVE && !message.isAcked()) {
            // Outgoing messages and messages that are already acked pass through without a
            // receipt.
            KeFuManager.getInstance().ackMessageRead(message);
        }
    }
}
