/*
 * Presents file rows. No receive hook is defined, so incoming files are not acked when the row is
 * set up; the ack happens on tap instead. A tap on a message backed by an EMMessage opens the
 * downloaded file, if it exists, with the library's FileUtils.
 */
package com.android.tuhukefu.widget.presenter;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.widget.chatrow.KeFuChatRow;
import com.android.tuhukefu.widget.chatrow.KeFuChatRowFile;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.util.FileUtils;

import java.io.File;

public class KeFuChatFilePresenter extends KeFuChatRowPresenter {
    @Override
    protected KeFuChatRow onCreateChatRow(Context cxt, KeFuMessage message, int position, BaseAdapter adapter) {
        return new KeFuChatRowFile(cxt, message, position, adapter);
    }

    /**
     * Handles only messages backed by an EMMessage; for any other message the tap does nothing.
     */
    @Override
    public void onBubbleClick(KeFuMessage message) {
        if (message.isHuanXin()) {
            // The cast assumes an EMMessage with a normal file body, whose local URL is the
            // on-disk path used below.
            EMNormalFileMessageBody fileMessageBody = (EMNormalFileMessageBody) message.getEmMessage().getBody();
            String filePath = fileMessageBody.getLocalUrl();
            // If nothing exists at the local path the file is not opened, but the read ack below
            // still runs.
            File file = new File(filePath);
            if (file.exists()) {
                // getContext() is cast to Activity, so the row must have been created with an
                // Activity context.
                FileUtils.openFile(file, (Activity) getContext());
            }

            if (message.getDirect() == KeFuMessage.Direct.RECEIVE && !message.isAcked()) {
                KeFuManager.getInstance().ackMessageRead(message);
            }
        }
    }

}
