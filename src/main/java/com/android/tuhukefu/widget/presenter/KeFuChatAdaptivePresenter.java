/*
 * Builds a KeFuChatRowAdaptive for each message. When setup in the base presenter dispatches an
 * incoming message, it also reports that message as read.
 */
package com.android.tuhukefu.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowAdaptive;

public class KeFuChatAdaptivePresenter extends KeFuChatRowPresenter {
    @Override
    protected KeFuChatRow onCreateChatRow(Context cxt, KeFuMessage message, int position, BaseAdapter adapter) {
        return new KeFuChatRowAdaptive(cxt, message, position, adapter);
    }

    /**
     * Only incoming messages whose acked flag is still false are reported as read; sent messages
     * and already acked ones are left alone.
     */
    @Override
    protected void handleReceiveMessage(KeFuMessage message) {
        if (message.getDirect() == KeFuMessage.Direct.RECEIVE && !message.isAcked()) {
            KeFuManager.getInstance().ackMessageRead(message);
        }
    }
}
