/*
 * Supplies the change-group hint row and nothing else. Sending, resending and receive handling
 * come unchanged from KeFuChatRowPresenter, whose receive hook does nothing, so these hints are
 * never acked.
 */
package com.android.tuhukefu.widget.presenter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowChangeGroupHint;

public class KeFuChatChangeGroupHintPresenter extends KeFuChatRowPresenter {
    @Override
    protected KeFuChatRow onCreateChatRow(Context cxt, KeFuMessage message, int position, BaseAdapter adapter) {
        return new KeFuChatRowChangeGroupHint(cxt, message, position, adapter);
    }
}
