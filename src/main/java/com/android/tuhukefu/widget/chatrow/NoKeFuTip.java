/*
 * Shows a centred no-agent tip by reusing the recall-notice row layout with the message's text.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.dortemex.kefu.R;

/**
 * A centred tip that no agent is online (the message's text).
 */
public class NoKeFuTip extends KeFuChatRow {
    private TextView contentView;

    public NoKeFuTip(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // The recall layout is used for its centred tip style.
        inflater.inflate(R.layout.kefu_row_recall_message, this);
    }

    @Override
    protected void onFindViewById() {
        // That layout uses text_content, not the chat bubble's tv_chatcontent.
        contentView = (TextView) findViewById(R.id.text_content);
    }

    @Override
    protected void onViewUpdate(KeFuMessage msg) {
    }

    @Override
    protected void onSetUpView() {
        if (contentView != null) {
            contentView.setText(message.getContent());
        }
    }
}
