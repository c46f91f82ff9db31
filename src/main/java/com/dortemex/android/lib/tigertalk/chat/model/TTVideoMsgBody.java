package com.dortemex.android.lib.tigertalk.chat.model;

/**
 * 视频消息体.
 */
public class TTVideoMsgBody extends TTMsgBody {
}
