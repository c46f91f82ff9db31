/*
 * Shows a fixed history tip row from its own layout without binding any message data. Its only
 * behaviour is toggling the inherited progress bar and status view from the message's send status,
 * mapped the same way as in the dynamic form row.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.android.tuhukefu.bean.KeFuMessage;
import com.dortemex.kefu.R;

public class KeFuChatHistoryTip extends KeFuChatRow {

    public KeFuChatHistoryTip(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.kefu_row_history_tip, this);
    }

    /**
     * Nothing is bound: the inflated layout is shown as it is.
     */
    @Override
    public void onSetUpView() {

    }

    /**
     * No child views are cached, since none are changed after inflation.
     */
    @Override
    protected void onFindViewById() {

    }

    @Override
    protected void onViewUpdate(KeFuMessage msg) {
        // CREATE and INPROGRESS show the progress bar, FAIL shows the status view, SUCCESS hides
        // both; any other status leaves them as they are.
        switch (msg.getStatus()) {
            case CREATE:
                onMessageCreate();
                break;
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            case INPROGRESS:
                onMessageInProgress();
                break;
            default:
                break;
        }
    }

    private void onMessageCreate() {
        // Each view is null-checked because the inherited fields may be null for this layout.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }

    }

    private void onMessageSuccess() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    private void onMessageError() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }

    }

    private void onMessageInProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }
}
