/*
 * Presents commodity info rows. It creates a KeFuChatRowCommodityInfo per message and sends a read
 * ack for incoming ones when the base presenter dispatches them during setup.
 */
package com.android.tuhukefu.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowCommodityInfo;

public class KeFuChatCommodityInfoPresenter extends KeFuChatRowPresenter {
    @Override
    protected KeFuChatRow onCreateChatRow(Context cxt, KeFuMessage message, int position, BaseAdapter adapter) {
        return new KeFuChatRowCommodityInfo(cxt, message, position, adapter);
    }
    /**
     * Sends the read ack only when the message came in and has not been acked yet; outgoing
     * commodity cards go through the base send path instead.
     */
    @Override
    protected void handleReceiveMessage(KeFuMessage message) {
        if (message.getDirect() == KeFuMessage.Direct.RECEIVE && !message.isAcked()) {
            KeFuManager.getInstance().ackMessageRead(message);
        }
    }
}
