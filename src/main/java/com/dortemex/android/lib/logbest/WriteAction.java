/*
 * Holds one log record with level, text, time and thread details; empty text is invalid.
 */
package com.dortemex.android.lib.logbest;

import android.text.TextUtils;

class WriteAction {

    int logLevel;
    String log;
    long localTime;

    boolean isMainThread;
    long threadId;
    String threadName = "";
    int flag;

    boolean isValid() {
        return !TextUtils.isEmpty(log);
    }
}
