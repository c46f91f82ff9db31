package com.dortemex.android.lib.tigertalk.mesage;

/**
 * The state of one message: made but not sent, on its way, sent, failed, and for received ones read or unread.
 */
public enum TTMsgStatusEnum {
    draft,
    sending,
    success,
    fail,
    read,
    unread
}
