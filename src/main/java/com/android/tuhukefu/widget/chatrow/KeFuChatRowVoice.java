/*
 * Shows a voice message's length in seconds and turns a tap into play or stop on the shared
 * player. Setup also copies the voice body's local and remote URLs into the message where they are
 * missing, since the player reads them from the message.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.dortemex.kefu.R;
import com.hyphenate.chat.EMVoiceMessageBody;

/**
 * A voice message: its length; a tap plays it (or stops it).
 */
public class KeFuChatRowVoice extends KeFuChatRow {
    private TextView contentView;

    public KeFuChatRowVoice(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.getDirect() == KeFuMessage.Direct.RECEIVE
                ? R.layout.kefu_row_received_message : R.layout.kefu_row_sent_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    protected void onViewUpdate(KeFuMessage msg) {
    }

    @Override
    protected void onSetUpView() {
        if (contentView == null) {
            return;
        }
        // Stays 0 when the message has no voice body, and the text is then left blank.
        int length = 0;
        if (message.getEmMessage() != null && message.getEmMessage().getBody() instanceof EMVoiceMessageBody) {
            EMVoiceMessageBody body = (EMVoiceMessageBody) message.getEmMessage().getBody();
            length = body.getLength();
            // A local path is copied only for sent messages. A received one keeps a null local
            // URL, so the player falls back to the remote URL.
            if (message.getLocalUrl() == null && message.getDirect() == KeFuMessage.Direct.SEND) {
                message.setLocalUrl(body.getLocalUrl());
            }
            if (message.getRemoteUrl() == null) {
                message.setRemoteUrl(body.getRemoteUrl());
            }
        }
        // For example, a length of 5 shows 5 followed by a double-quote mark, used as the seconds
        // sign.
        contentView.setText(length > 0 ? length + "\"" : "");
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the message already playing stops it, because the player compares
                // message ids.
                KeFuChatRowVoicePlayer.getInstance(context).play(message, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Refreshes the list when playback ends, so rows that depend on the
                        // playing state are redrawn.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
