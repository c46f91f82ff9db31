package com.android.tuhukefu.listener;

/**
 * IM connection events the chat screen reacts to.
 */
public interface ConnectionListener {
    void userLoginAnotherDevice();
}
