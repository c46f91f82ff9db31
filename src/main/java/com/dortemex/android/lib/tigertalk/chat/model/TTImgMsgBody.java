package com.dortemex.android.lib.tigertalk.chat.model;

/**
 * 图片消息体.
 */
public class TTImgMsgBody extends TTMsgBody {
}
