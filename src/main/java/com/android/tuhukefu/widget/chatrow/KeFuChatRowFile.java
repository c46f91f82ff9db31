/*
 * Shows a file message in a received or sent layout chosen by direction, and drives its send-state
 * indicators. onFindViewById caches the name, size, state and percentage views. onViewUpdate maps
 * CREATE, SUCCESS, FAIL and INPROGRESS onto the progress bar, percentage text and status view.
 * These methods use INVISIBLE rather than GONE, so the indicators keep their space in the row.
 */
package com.android.tuhukefu.widget.chatrow;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tuhukefu.bean.KeFuMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.dortemex.kefu.R;

/**
 * 文件
 */
public class KeFuChatRowFile extends KeFuChatRow {

    private static final String TAG = "EaseChatRowFile";

    protected TextView fileNameView;
    protected TextView fileSizeView;
    protected TextView fileStateView;
    private EMNormalFileMessageBody fileMessageBody;

    public KeFuChatRowFile(Context context, KeFuMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.getDirect() == KeFuMessage.Direct.RECEIVE
                ? R.layout.kefu_row_received_file : R.layout.kefu_row_sent_file, this);
    }

    @Override
    protected void onFindViewById() {
        fileNameView = findViewById(R.id.tv_file_name);
        fileSizeView = findViewById(R.id.tv_file_size);
        fileStateView = findViewById(R.id.tv_file_state);
        // Assigns the inherited percentage view used by onMessageInProgress; it may be null when
        // the layout lacks it.
        percentageView = (TextView) findViewById(R.id.percentage);
    }

    @Override
    protected void onSetUpView() {
    }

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

    private void onMessageCreate() {
        // progressBar is used without a null check here and in the other state methods, so the
        // file layouts are expected to contain it.
        progressBar.setVisibility(View.VISIBLE);
        if (percentageView != null) {
            percentageView.setVisibility(View.INVISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.INVISIBLE);
        }
    }

    private void onMessageSuccess() {
        progressBar.setVisibility(View.INVISIBLE);

        if (percentageView != null) {
            percentageView.setVisibility(View.INVISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.INVISIBLE);
        }
    }

    private void onMessageError() {
        progressBar.setVisibility(View.INVISIBLE);
        if (percentageView != null) {
            percentageView.setVisibility(View.INVISIBLE);
        }
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The spinner stays visible during upload. A numeric percentage is shown only for messages
     * where isHuanXin is true; for example, a progress of 42 displays "42%", while other messages
     * keep the percentage hidden.
     */
    private void onMessageInProgress() {
        progressBar.setVisibility(View.VISIBLE);
        if (percentageView != null) {
            if (message.isHuanXin()) {
                percentageView.setVisibility(View.VISIBLE);
                percentageView.setText(message.getProgress() + "%");
            } else {
                percentageView.setVisibility(View.INVISIBLE);
            }
        }
        if (statusView != null) {
            statusView.setVisibility(View.INVISIBLE);
        }
    }

}
