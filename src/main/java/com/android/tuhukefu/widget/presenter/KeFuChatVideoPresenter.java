/*
 * Shows video messages as KeFuChatRowVideo rows, redraws each row as its message's send status
 * changes, and opens KeFuShowVideoActivity when the bubble is tapped. A received message first
 * goes through the file presenter's handling and then a row refresh. For messages flagged as
 * HuanXin, a status callback is then hooked onto the underlying EMMessage. Both the receive path
 * and the click path send a read receipt for incoming, unacked messages.
 */
package com.android.tuhukefu.widget.presenter;

import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.ui.KeFuShowVideoActivity;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowVideo;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

/**
 * 视频消息的presenter
 */
public class KeFuChatVideoPresenter extends KeFuChatFilePresenter {

    @Override
    protected KeFuChatRow onCreateChatRow(Context cxt, KeFuMessage KeFuMessage, int position, BaseAdapter adapter) {
        return new KeFuChatRowVideo(cxt, KeFuMessage, position, adapter);
    }

    @Override
    protected void handleReceiveMessage(final KeFuMessage keFuMessage) {
        super.handleReceiveMessage(keFuMessage);
        getChatRow().updateView(keFuMessage);
        if (keFuMessage.isHuanXin()) {
            // 环信消息才需要注册消息发送回调
            final EMMessage emMessage = keFuMessage.getEmMessage();
            // With no EMMessage there is nothing to attach the callback to, and this early return
            // also skips the read receipt further down for this message.
            if (emMessage == null) {
                return;
            }
            // Success, error and progress all do the same work: rebuild the KeFuMessage status
            // from the EMMessage and redraw the row, so every status change shows up in the row.
            emMessage.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    getChatRow().updateView(KeFuMessageHelper.updateKeFuMessageStatus(keFuMessage, emMessage));
                }

                @Override
                public void onError(int code, String message) {
                    getChatRow().updateView(KeFuMessageHelper.updateKeFuMessageStatus(keFuMessage, emMessage));
                }

                @Override
                public void onProgress(int progress, String status) {
                    getChatRow().updateView(KeFuMessageHelper.updateKeFuMessageStatus(keFuMessage, emMessage));
                }
            });
        }
        // 处理已读回执
        if (keFuMessage.getDirect() == KeFuMessage.Direct.RECEIVE && !keFuMessage.isAcked()) {
            KeFuManager.getInstance().ackMessageRead(keFuMessage);
        }
    }

    @Override
    public void onBubbleClick(KeFuMessage message) {
        if (message == null) {
            return;
        }
        // 处理已读回执
        if (message.getDirect() == KeFuMessage.Direct.RECEIVE && !message.isAcked()) {
            KeFuManager.getInstance().ackMessageRead(message);
        }
        // 跳转视频预览
        Intent showIntent = new Intent(getContext(), KeFuShowVideoActivity.class);
        // The preview screen gets both the local and the remote URL, and isHuanXin is passed as
        // false whatever the message's own flag says.
        showIntent.putExtra("localUrl", message.getLocalUrl());
        showIntent.putExtra("remoteUrl", message.getRemoteUrl());
        showIntent.putExtra("isHuanXin", false);
        getContext().startActivity(showIntent);
    }

}
