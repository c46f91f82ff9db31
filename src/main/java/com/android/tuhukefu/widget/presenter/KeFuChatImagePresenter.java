/*
 * Presents image rows. It inherits the file presenter but replaces its tap handling: a tap shows
 * the image full screen from a local path or a remote URL instead of opening a file. On receipt it
 * acks the image, redraws the row and, for EMMessage-backed messages, watches status so the row is
 * redrawn on progress, success and error.
 */
package com.android.tuhukefu.widget.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.ui.ShowBigImageActivity;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowImage;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

public class KeFuChatImagePresenter extends KeFuChatFilePresenter {

    @Override
    protected KeFuChatRow onCreateChatRow(Context cxt, final KeFuMessage message, int position, BaseAdapter adapter) {
        return new KeFuChatRowImage(cxt, message, position, adapter);
    }

    /**
     * Runs from setup after setUpView has bound the row. The inherited hook is called first, then
     * the ack, then an immediate redraw, and last the status callback registration.
     */
    @Override
    protected void handleReceiveMessage(final KeFuMessage keFuMessage) {
        super.handleReceiveMessage(keFuMessage);
        if (keFuMessage.getDirect() == KeFuMessage.Direct.RECEIVE && !keFuMessage.isAcked()) {
            KeFuManager.getInstance().ackMessageRead(keFuMessage);
        }
        getChatRow().updateView(keFuMessage);

        if (keFuMessage.isHuanXin()) {
            final EMMessage emMessage = keFuMessage.getEmMessage();
            // An EMMessage-backed message without an EMMessage stops after the redraw, so no
            // callback is registered.
            if (emMessage == null) {
                return;
            }
            // Each event rebuilds the KeFuMessage status from the EMMessage and redraws the row
            // that getChatRow() returns when the event fires.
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
    }

    /**
     * Prefers the local path and falls back to the remote URL. For example, with an empty local
     * path and a remote URL set, the remote URL is shown.
     */
    @Override
    public void onBubbleClick(KeFuMessage message) {
        if (message == null) {
            return;
        }
        String url;
        if (!TextUtils.isEmpty(message.getLocalUrl())) {
            url = message.getLocalUrl();
        } else {
            url = message.getRemoteUrl();
        }

        // With neither a local path nor a remote URL there is nothing to show, so the tap is
        // ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The chosen URL travels to ShowBigImageActivity under the "url" extra; the stored context
        // both builds and starts the intent.
        Intent intent = new Intent(getContext(), ShowBigImageActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
