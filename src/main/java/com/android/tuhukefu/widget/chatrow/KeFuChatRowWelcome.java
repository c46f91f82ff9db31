/*
 * Shows the agent's welcome message in the received layout. Emoji codes in its text are converted
 * to images by KeFuSmileUtils.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.utils.KeFuSmileUtils;
import com.dortemex.kefu.R;

/**
 * The agent's welcome text.
 */
public class KeFuChatRowWelcome extends KeFuChatRow {
    private TextView contentView;

    public KeFuChatRowWelcome(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // Always the received side.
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
        if (contentView != null) {
            // Shows the converted spannable text instead of the raw message text.
            contentView.setText(KeFuSmileUtils.getSmiledText(context, message.getContent()));
        }
    }
}
