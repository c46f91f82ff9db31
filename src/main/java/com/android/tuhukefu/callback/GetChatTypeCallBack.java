package com.android.tuhukefu.callback;

import com.android.tuhukefu.bean.KeFuParams;

/**
 * Result of asking the server which chat channel a skill group uses.
 */
public interface GetChatTypeCallBack {
    enum ChatType {
        H5, HUAN_XIN, IM, YUN_XIN
    }

    void startChatByChatType(ChatType chatType, KeFuParams keFuParams);
}
