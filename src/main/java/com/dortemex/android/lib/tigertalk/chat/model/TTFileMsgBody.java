package com.dortemex.android.lib.tigertalk.chat.model;

/**
 * 文件消息体.
 */
public class TTFileMsgBody extends TTMsgBody {
}
