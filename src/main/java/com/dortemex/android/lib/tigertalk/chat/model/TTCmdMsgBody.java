package com.dortemex.android.lib.tigertalk.chat.model;

/**
 * 命令消息体.
 */
public class TTCmdMsgBody extends TTMsgBody {
}
