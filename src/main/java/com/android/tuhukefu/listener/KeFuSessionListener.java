package com.android.tuhukefu.listener;

import com.android.tuhukefu.bean.KeFuSession;

/**
 * Changes of the offline sessions (unread counts) the host app shows.
 */
public interface KeFuSessionListener {
    void onSessionChange(KeFuSession session);

    void interfaceDisconnected();
}
