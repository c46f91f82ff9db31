/*
 * Shows a received row whose content comes entirely from its inflated layout: the two text views
 * are looked up but nothing here writes to them, and onSetUpView does nothing. The only runtime
 * change is the status handling in onViewUpdate. CREATE and INPROGRESS show the spinner, SUCCESS
 * hides both views, and FAIL shows only the status view. Both views are null-checked because the
 * layout may not contain them.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.dortemex.kefu.R;

public class KeFuChatRowNoKefu extends KeFuChatRow {

    private TextView tv_work_time;
    private TextView tv_content;

    public KeFuChatRowNoKefu(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    public void onSetUpView() {
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.kefu_row_received_no_kefu, this);
    }

    @Override
    protected void onFindViewById() {
        tv_work_time = findViewById(R.id.tv_work_time);
        tv_content = findViewById(R.id.tv_content);
    }


    /**
     * Unlisted statuses fall to the default branch and leave both views as they were.
     */
    @Override
    protected void onViewUpdate(KeFuMessage msg) {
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

    /**
     * Each helper sets both views explicitly so a recycled row does not keep a previous state.
     */
    private void onMessageCreate() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (statusView != null)
            statusView.setVisibility(View.GONE);
    }

    private void onMessageSuccess() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (statusView != null)
            statusView.setVisibility(View.GONE);
    }

    private void onMessageError() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (statusView != null)
            statusView.setVisibility(View.VISIBLE);
    }

    private void onMessageInProgress() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (statusView != null)
            statusView.setVisibility(View.GONE);
    }

}
