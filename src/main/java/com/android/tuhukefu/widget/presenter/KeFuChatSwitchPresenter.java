/*
 * Builds a KeFuChatRowSwitch row for each message it handles, and when a message is handled as
 * received it sends a read receipt only if the message came from the other side and is not yet
 * acked.
 */
package com.android.tuhukefu.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowSwitch;

/**
 * 转接按钮的presenter
 */
public class KeFuChatSwitchPresenter extends KeFuChatRowPresenter {

    @Override
    protected KeFuChatRow onCreateChatRow(Context cxt, KeFuMessage KeFuMessage, int position, BaseAdapter adapter) {
        return new KeFuChatRowSwitch(cxt, KeFuMessage, position, adapter);
    }

    @Override
    protected void handleReceiveMessage(KeFuMessage message) {
        // The direction test keeps receipts off messages this side sent, and the acked flag keeps
        // one message from being acked twice.
        if (message.getDirect() == KeFuMessage.Direct.RECEIVE && !message.isAcked()) {
            KeFuManager.getInstance().ackMessageRead(message);
        }
    }
}
