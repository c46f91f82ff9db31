package com.dortemex.android.lib.tigertalk.sdk;

import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;

public interface TTMessageListener {

    /**
     * 消息发送成功回调
     * @param message
     */
    void onMessageDelivered(TTMessage message);

    /**
     * 消息已读回调
     * @param message
     */
    void onMessageRead(TTMessage message);

    /**
     * 消息接收成功回调
     * @param message
     */
    void onMessageReceived(TTMessage message);

    /**
     * 命令消息接收回调
     * @param message
     */
    void onCmdMessageReceived(TTMessage message);

    /**
     * 确认客户端已经撤回成功回调
     * @param message
     */
    void onMessageRecalled(TTMessage message);

    /**
     * 消息改变回调
     * @param message
     * @param change
     */
    void onMessageChanged(TTMessage message, Object change);

    /**
     * 消息补偿回调
     * @param imAccNo
     * @param deviceNo
     * @param appKey
     * @param startMsgId
     * @param endMsgId
     */
    void onMessageLose(String imAccNo, String deviceNo, String appKey, long startMsgId, long endMsgId);
}
