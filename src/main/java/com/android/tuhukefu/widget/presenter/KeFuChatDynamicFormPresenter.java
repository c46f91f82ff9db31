/*
 * Presents dynamic form rows. Incoming forms are acked as read during setup. A tap on the bubble
 * parses the form JSON stored on the message and hands the form's detail URL to the row's item
 * click listener, so the listener decides how the URL is opened.
 */
package com.android.tuhukefu.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.ActiveRegion;
import com.android.tuhukefu.bean.DynamicForm;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.widget.chatrow.KeFuChatDynamicFormRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;

public class KeFuChatDynamicFormPresenter extends KeFuChatRowPresenter {
    @Override
    protected KeFuChatRow onCreateChatRow(Context cxt, KeFuMessage message, int position, BaseAdapter adapter) {
        return new KeFuChatDynamicFormRow(cxt, message, position, adapter);
    }

    /**
     * Acks incoming, still unacked forms; sent forms take the base send path instead.
     */
    @Override
    protected void handleReceiveMessage(KeFuMessage message) {
        if (message.getDirect() == KeFuMessage.Direct.RECEIVE && !message.isAcked()) {
            KeFuManager.getInstance().ackMessageRead(message);
        }
    }

    /**
     * Reads the message's "dynamicForm" string value, deserializes it into a DynamicForm and
     * forwards the active region's detail URL through chatRow, the row stored by createChatRow.
     */
    @Override
    public void onBubbleClick(KeFuMessage message) {
        String content = KeFuCommonUtils.getMessageStringValue(message, "dynamicForm");
        DynamicForm dynamicForm = JsonUtils.deserialize(content, DynamicForm.class);
        // When deserialize returns null or the form has no active region, the tap is dropped; a
        // row without an item click listener drops it as well.
        if (dynamicForm == null || dynamicForm.getActiveRegion() == null) {
            return;
        }
        ActiveRegion activeRegion = dynamicForm.getActiveRegion();
        if (activeRegion != null && chatRow.getItemClickListener() != null) {
            chatRow.getItemClickListener().onUrlClick(activeRegion.getDetailUrl());
        }
    }
}
