package com.dortemex.android.lib.tigertalk.socket;

/**
 * Event names shared with the server. A handler fires only when the emitted name matches one of
 * these strings exactly.
 */
public class TTSocketEvent {

    /**
     * 客户端 发普通消息
     */
    public static final String EVENT_C2S_NORMAL_MSG = "c2sNormalMsg";
    /**
     * 服务器 到 客户端 普通消息
     */
    public static final String EVENT_S2C_NORMAL_MSG = "s2cNormalMsg";

    /**
     * 客户端 发ACK消息
     */
    public static final String EVENT_C2S_ACK_MSG = "c2sAckMsg";
    /**
     * 服务器 到 客户端 ACK消息
     */
    public static final String EVENT_S2C_ACK_MSG = "s2cAckMsg";

    /**
     * 服务器 到 客户端， 要求关闭SOCKET
     */
    public static final String EVENT_S2C_CLOSE_SOCKET = "s2cCloseSocket";


    /**
     * 服务器 到 客户端，消息发送失败
     */
    public static final String EVENT_S2C_MSG_ERROR_SEND = "s2cMsgErrorSend";
}
