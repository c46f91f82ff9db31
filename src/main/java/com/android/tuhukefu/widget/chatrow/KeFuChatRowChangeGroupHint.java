/*
 * Shows a plain hint row whose text is the message content as it stands; the layout is inflated in
 * the base constructor and the text is set on each bind.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.dortemex.kefu.R;

public class KeFuChatRowChangeGroupHint extends KeFuChatRow {
    private TextView contentView;

    public KeFuChatRowChangeGroupHint(Context context, KeFuMessage message, int position,
                                      BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.kefu_row_change_group_hint_message, this);

    }

    @Override
    protected void onFindViewById() {
        // Looked up from the hint layout inflated just before by the base constructor.
        contentView = (TextView) findViewById(R.id.text_content);
    }

    @Override
    protected void onSetUpView() {

        contentView.setText(message.getContent());
    }

    /**
     * Status updates leave this row unchanged.
     */
    @Override
    protected void onViewUpdate(KeFuMessage msg) {

    }

}
