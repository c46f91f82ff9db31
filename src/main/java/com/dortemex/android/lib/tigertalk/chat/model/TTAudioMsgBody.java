package com.dortemex.android.lib.tigertalk.chat.model;

/**
 * 语音消息体.
 */
public class TTAudioMsgBody extends TTMsgBody {
}
