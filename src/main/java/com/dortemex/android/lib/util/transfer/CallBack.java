/*
 * Callback that is handed a message object when the message bus below delivers it.
 */
package com.dortemex.android.lib.util.transfer;

public interface CallBack {
    void doAction(Object msg);
}
