package com.android.tuhukefu.listener;

import com.android.tuhukefu.bean.HostAppExtBean;

/**
 * Asks the host app where its user is, when a chat session starts.
 */
public interface KeFuGetHostAppExtListener {
    HostAppExtBean getExt();
}
