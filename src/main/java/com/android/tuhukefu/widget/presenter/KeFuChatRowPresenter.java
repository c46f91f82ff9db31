/*
 * Base presenter behind every chat row. A caller first calls createChatRow, which keeps the
 * context and adapter and asks the subclass for its view. It then calls setup, which binds the
 * message to that view with this presenter as the action callback and dispatches by direction.
 * Sent messages go through handleSendMessage, which redraws the row and may watch and send the
 * message through EMClient or TTClient. Received ones go to handleReceiveMessage, which is empty
 * here and overridden by subclasses. onResendClick re-enters the send path after a confirm dialog.
 */
package com.android.tuhukefu.widget.presenter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.BaseAdapter;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.listener.KeFuMessageItemClickListener;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.android.tuhukefu.widget.KeFuAlertDialog;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgStatusEnum;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;

/**
 * Implements the row's action callback, so the row reports resend and bubble taps back here.
 * Subclasses must supply onCreateChatRow and may override the tap and receive hooks.
 */
public abstract class KeFuChatRowPresenter implements KeFuChatRow.KeFuChatRowActionCallback {

    /**
     * chatRow and context are set by createChatRow and read directly by subclasses; both are null
     * until it runs.
     */
    protected KeFuChatRow chatRow;
    protected Context context;
    private BaseAdapter adapter;
    /**
     * message and position keep the values from the most recent setup call.
     */
    private KeFuMessage message;
    private int position;

    /**
     * Cancelling the dialog leaves the message untouched. Confirming resets its status and sends
     * it again through handleSendMessage on this same row.
     */
    @Override
    public void onResendClick(final KeFuMessage message) {
        new KeFuAlertDialog(getContext(), "重发", "确认重发", null, new KeFuAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (!confirmed) {
                    return;
                }
                // The underlying message is reset to create or draft so that handleSendMessage
                // does not skip it as failed and sends it again.
                message.setStatus(KeFuMessage.Status.CREATE);
                if (message.isHuanXin()) {
                    message.getEmMessage().setStatus(EMMessage.Status.CREATE);
                } else if (message.getTtMessage() != null) {
                    message.getTtMessage().setStatus(TTMsgStatusEnum.draft);
                }
                handleSendMessage(message);
            }
        }, true).show();
    }

    /**
     * Default tap handling does nothing; presenters that act on a tap, such as the file and image
     * ones, override it.
     */
    @Override
    public void onBubbleClick(KeFuMessage message) {
    }

    /**
     * Nothing needs releasing at this level when the row leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
    }

    /**
     * Each subclass returns its own row type here; createChatRow stores whatever it returns as
     * chatRow.
     */
    protected abstract KeFuChatRow onCreateChatRow(Context cxt, KeFuMessage message, int position, BaseAdapter adapter);

    /**
     * Must run before setup. It stores the context, the adapter and the new row, and setup, the
     * send path and the status callbacks all go through that stored row.
     */
    public KeFuChatRow createChatRow(Context cxt, KeFuMessage message, int position, BaseAdapter adapter) {
        context = cxt;
        this.adapter = adapter;
        chatRow = onCreateChatRow(cxt, message, position, adapter);
        return chatRow;
    }

    /**
     * Binds the row before dispatching, because the send path and some receive hooks redraw the
     * row as soon as they run.
     */
    public void setup(KeFuMessage message, int position, KeFuMessageItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        chatRow.setUpView(message, position, itemClickListener, this);
        handleMessage();
    }

    /**
     * Redraws the row, then acts on the status read before the redraw. On the EMClient path,
     * CREATE registers a callback and sends, INPROGRESS only registers the callback, and SUCCESS
     * and FAIL stop. On the TTClient path, only a status other than success, sending or fail leads
     * to a send, for example a draft set by resend.
     */
    public void handleSendMessage(final KeFuMessage keFuMessage) {
        // 接入环信
        if (keFuMessage.isHuanXin()) {
            final EMMessage emMessage = keFuMessage.getEmMessage();
            EMMessage.Status messageStatus = emMessage.status();
            getChatRow().updateView(keFuMessage);
            // 状态为成功或失败，暂不做需要处理
            if (messageStatus == EMMessage.Status.SUCCESS
                    || messageStatus == EMMessage.Status.FAIL) {
                return;
            }
            // Each event rebuilds the KeFuMessage status from the EMMessage via KeFuMessageHelper
            // and redraws whatever row getChatRow() returns at that moment.
            emMessage.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    getChatRow().updateView(KeFuMessageHelper.updateKeFuMessageStatus(keFuMessage, emMessage));
                }

                @Override
                public void onError(int code, String message) {
                    Log.i("EaseChatRowPresenter", "onError: " + code + ", error: "+message);
                    getChatRow().updateView(KeFuMessageHelper.updateKeFuMessageStatus(keFuMessage, emMessage));
                }

                @Override
                public void onProgress(int progress, String status) {
                    getChatRow().updateView(KeFuMessageHelper.updateKeFuMessageStatus(keFuMessage, emMessage));
                }
            });
            // message status为正在发送中
            if (messageStatus == EMMessage.Status.INPROGRESS) {
                // The callback registered above follows the running send, and sendMessage is not
                // called a second time.
                return;
            }
            // Only a CREATE message reaches this call; onResendClick relies on this by resetting
            // the status first.
            EMClient.getInstance().chatManager().sendMessage(emMessage);
        } else {
            // This branch registers no status callback, so later status changes on the TTMessage
            // are not redrawn by this method.
            final TTMessage ttMessage = keFuMessage.getTtMessage();
            getChatRow().updateView(keFuMessage);
            // 状态为成功或失败，暂不做需要处理
            if (ttMessage.getStatus() == TTMsgStatusEnum.success
                    || ttMessage.getStatus() == TTMsgStatusEnum.sending
                    || ttMessage.getStatus() == TTMsgStatusEnum.fail) {
                return;
            }

            // The TTMessage itself is handed to TTClient; no further redraw follows here.
            TTClient.getInstance().chatManager().sendMessage(keFuMessage.getTtMessage());
        }
    }

    /**
     * Empty by default. Most subclasses override it to send a read ack, and the image presenter
     * also redraws the row and watches status.
     */
    protected void handleReceiveMessage(KeFuMessage message) {
    }

    protected KeFuChatRow getChatRow() {
        return chatRow;
    }

    protected Context getContext() {
        return context;
    }

    protected BaseAdapter getAdapter() {
        return adapter;
    }

    protected KeFuMessage getMessage() {
        return message;
    }

    protected int getPosition() {
        return position;
    }


    /**
     * Dispatches on the bound message's direction; a message that is neither SEND nor RECEIVE is
     * neither sent nor handled.
     */
    private void handleMessage() {
        if (message.getDirect() == KeFuMessage.Direct.SEND) {
            handleSendMessage(message);
        } else if (message.getDirect() == KeFuMessage.Direct.RECEIVE) {
            handleReceiveMessage(message);
        }
    }
}
