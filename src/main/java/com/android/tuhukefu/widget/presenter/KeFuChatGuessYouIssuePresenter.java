/*
 * Presents guess-you-issue rows. It keeps the row it creates so that a caller can later tell it
 * whether the previous list item is a goods card. Incoming messages are acked as read when setup
 * dispatches them.
 */
package com.android.tuhukefu.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowGuessYouIssue;

public class KeFuChatGuessYouIssuePresenter extends KeFuChatRowPresenter {

    /**
     * Holds the last row built by onCreateChatRow; it is null until createChatRow runs and is
     * replaced on each new call.
     */
    KeFuChatRowGuessYouIssue keFuChatRowGuessYouIssue;

    @Override
    protected KeFuChatRow onCreateChatRow(Context cxt, KeFuMessage message, int position, BaseAdapter adapter) {
        keFuChatRowGuessYouIssue = new KeFuChatRowGuessYouIssue(cxt, message, position, adapter);
        return keFuChatRowGuessYouIssue;
    }

    /**
     * Acks incoming messages that are not acked yet; other messages pass through untouched.
     */
    @Override
    protected void handleReceiveMessage(KeFuMessage message) {
        if (message.getDirect() == KeFuMessage.Direct.RECEIVE && !message.isAcked()) {
            KeFuManager.getInstance().ackMessageRead(message);
        }
    }

    /**
     * Forwards the flag to the stored row. A call made before any row exists is silently ignored.
     */
    public void setPreviousItemIsGoodsCard(boolean previousItemIsGoodsCard) {
        if (keFuChatRowGuessYouIssue != null) {
            keFuChatRowGuessYouIssue.setPreviousItemIsGoodsCard(previousItemIsGoodsCard);
        }
    }
}
