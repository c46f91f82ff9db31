package com.android.tuhukefu.listener;

/**
 * A message the host app puts into the open chat (e.g. the orders it chose).
 */
public interface HostSetMessageListener {
    void setMessageByHost(String sendMode, String content);
}
