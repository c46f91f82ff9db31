/*
 * Presents consult order info rows. It creates a KeFuChatRowConsultOrderInfo per message and, on
 * the receive branch of setup, acks the message as read unless it already is.
 */
package com.android.tuhukefu.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowConsultOrderInfo;

public class KeFuChatConsultOrderInfoPresenter extends KeFuChatRowPresenter {
    @Override
    protected KeFuChatRow onCreateChatRow(Context cxt, KeFuMessage message, int position, BaseAdapter adapter) {
        return new KeFuChatRowConsultOrderInfo(cxt, message, position, adapter);
    }

    /**
     * Only RECEIVE messages with the acked flag still false are passed to ackMessageRead; every
     * other message is ignored here.
     */
    @Override
    protected void handleReceiveMessage(KeFuMessage message) {
        if (message.getDirect() == KeFuMessage.Direct.RECEIVE && !message.isAcked()) {
            KeFuManager.getInstance().ackMessageRead(message);
        }
    }
}
