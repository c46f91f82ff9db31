/*
 * Shows a transfer offer in the received-message layout. Tapping the text passes that same text to
 * the item click listener's onSwitchBtnClick.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.dortemex.kefu.R;

/**
 * The agent's offer to transfer: its text, which when tapped asks for the transfer.
 */
public class KeFuChatRowSwitch extends KeFuChatRow {
    private TextView contentView;

    public KeFuChatRowSwitch(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Always uses the received side, whatever the message direction.
        inflater.inflate(R.layout.kefu_row_received_message, this);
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
        // Without the text view there is nothing to show or tap, so setup stops.
        if (contentView == null) {
            return;
        }
        contentView.setText(message.getContent());
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The message content itself is what identifies the request to the listener.
                    itemClickListener.onSwitchBtnClick(message.getContent());
                }
            }
        });
    }
}
