package com.dortemex.android.lib.tigertalk.chat.model;

/**
 * 文本消息体.
 */
public class TTTextMsgBody extends TTMsgBody {
}
