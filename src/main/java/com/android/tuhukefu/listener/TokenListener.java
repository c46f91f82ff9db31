package com.android.tuhukefu.listener;

/**
 * Lets the host app refresh the token the chat requests carry.
 */
public interface TokenListener {
}
