/*
 * Shows a one-line recall notice whose text depends only on message direction: a self-recall
 * wording for sent messages and an other-party wording for anything else. There is no status
 * handling, since onViewUpdate is empty.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.dortemex.kefu.R;

public class KeFuChatRowRecall extends KeFuChatRow {
    private TextView contentView;


    public KeFuChatRowRecall(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.kefu_row_recall_message, this);
    }

    @Override
    protected void onFindViewById() {
        contentView = (TextView) findViewById(R.id.text_content);
    }

    @Override
    protected void onViewUpdate(KeFuMessage message) {
    }

    @Override
    protected void onSetUpView() {
        // Any direction other than SEND, received included, gets the other-party wording.
        if(message.getDirect() == KeFuMessage.Direct.SEND){
            contentView.setText("您撤回了一条消息");
        }else{
            contentView.setText("对方撤回了一条消息");
        }
    }
}
