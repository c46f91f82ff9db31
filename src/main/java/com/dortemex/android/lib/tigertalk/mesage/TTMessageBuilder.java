/*
 * Builds outgoing chat messages of each kind: text, command, image, video, audio, file, read
 * receipt and recall. Every builder first calls initSendMessage for the shared header, which holds
 * the ids, timestamp, sender, target and outgoing direction. It then attaches a kind-specific body
 * whose type field repeats the message type's value. File-based builders also store the local path
 * on the message and derive the body's file name and length from that path.
 */
package com.dortemex.android.lib.tigertalk.mesage;

import com.dortemex.android.lib.tigertalk.chat.model.TTAudioMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTCmdMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTImgMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.chat.model.TTTextMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTVideoMsgBody;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;
import com.dortemex.android.lib.tigertalk.util.TTFileUtils;

import java.util.UUID;

public class TTMessageBuilder {

    ///======= 创建发送消息 =====////

    /**
     * 创建需要发送的文本消息
     * @param target
     * @param sessionType
     * @param content
     * @return
     */
    public static TTMessage createTextMessage(String target, TTSessionTypeEnum sessionType, String content) {
        // The message type passed here and the body type set below must match, and each builder
        // keeps the two in step.
        TTMessage message = initSendMessage(target,sessionType, TTMsgTypeEnum.TXT);
        TTTextMsgBody msgBody = new TTTextMsgBody();
        msgBody.setType(TTMsgTypeEnum.TXT.getValue());
        msgBody.setMsg(content);
        message.setMsgBody(msgBody);
        return message;
    }

    /**
     * 创建需要发送的自定义消息
     * @param target
     * @param sessionType
     * @param content
     * @return
     */
    public static TTMessage createCmdMessage(String target, TTSessionTypeEnum sessionType, String content) {
        TTMessage message = initSendMessage(target,sessionType, TTMsgTypeEnum.CMD);
        TTCmdMsgBody msgBody = new TTCmdMsgBody();
        msgBody.setType(TTMsgTypeEnum.CMD.getValue());
        // For command messages the content string goes into the body's action field, not a text
        // field.
        msgBody.setAction(content);
        message.setMsgBody(msgBody);
        return message;
    }

    /**
     * 创建需要发送的图片消息
     * @param target
     * @param sessionType
     * @return
     */
    public static TTMessage createImageMessage(String target, TTSessionTypeEnum sessionType, String filePath) {
        TTMessage message = initSendMessage(target,sessionType, TTMsgTypeEnum.IMG);
        // The full local path stays on the message itself, while the body carries only the file
        // name and size taken from it.
        message.setFilePath(filePath);
        TTImgMsgBody msgBody = new TTImgMsgBody();
        msgBody.setType(TTMsgTypeEnum.IMG.getValue());
        msgBody.setFilename(TTFileUtils.getFileAndExtensionName(filePath));
        msgBody.setFileLength(TTFileUtils.getFileLength(filePath));
        message.setMsgBody(msgBody);
        return message;
    }

    /**
     * 创建需要发送的视频消息
     * @param target
     * @param sessionType
     * @return
     */
    public static TTMessage createVideoMessage(String target, TTSessionTypeEnum sessionType, String filePath, int length) {
        TTMessage message = initSendMessage(target,sessionType, TTMsgTypeEnum.VIDEO);
        message.setFilePath(filePath);
        message.setMsgType(TTMsgTypeEnum.VIDEO);
        TTVideoMsgBody msgBody = new TTVideoMsgBody();
        msgBody.setType(TTMsgTypeEnum.VIDEO.getValue());
        msgBody.setFilename(TTFileUtils.getFileAndExtensionName(filePath));
        msgBody.setFileLength(TTFileUtils.getFileLength(filePath));
        // length is passed through as given and is never checked or derived from the file.
        msgBody.setLength(length);
        message.setMsgBody(msgBody);
        return message;
    }

    /**
     * 创建需要发送的音频消息
     * @param target
     * @param sessionType
     * @return
     */
    public static TTMessage createAudioMessage(String target, TTSessionTypeEnum sessionType, String filePath, int length) {
        TTMessage message = initSendMessage(target,sessionType, TTMsgTypeEnum.AUDIO);
        message.setFilePath(filePath);
        message.setMsgType(TTMsgTypeEnum.AUDIO);
        TTAudioMsgBody msgBody = new TTAudioMsgBody();
        msgBody.setType(TTMsgTypeEnum.AUDIO.getValue());
        msgBody.setFilename(TTFileUtils.getFileAndExtensionName(filePath));
        msgBody.setFileLength(TTFileUtils.getFileLength(filePath));
        msgBody.setLength(length);
        message.setMsgBody(msgBody);
        return message;
    }

    /**
     * 创建需要发送的文件消息
     * @param target
     * @param sessionType
     * @return
     */
    private static TTMessage createFileMessage(String target, TTSessionTypeEnum sessionType, String filePath) {
        TTMessage message = initSendMessage(target,sessionType, TTMsgTypeEnum.FILE);
        message.setFilePath(filePath);
        // Reuses the audio body class, but with FILE as its type value and no length set.
        TTAudioMsgBody msgBody = new TTAudioMsgBody();
        msgBody.setType(TTMsgTypeEnum.FILE.getValue());
        msgBody.setFilename(TTFileUtils.getFileAndExtensionName(filePath));
        msgBody.setFileLength(TTFileUtils.getFileLength(filePath));
        message.setMsgBody(msgBody);
        return message;
    }

    /**
     * 创建需要发送的已读消息
     * @param target
     * @param sessionType
     * @param content
     * @return
     */
    public static TTMessage createReadMessage(String target, TTSessionTypeEnum sessionType, String content) {
        TTMessage message = initSendMessage(target,sessionType, TTMsgTypeEnum.READ);
        TTTextMsgBody msgBody = new TTTextMsgBody();
        msgBody.setType(TTMsgTypeEnum.READ.getValue());
        // Here content is a message id to acknowledge, not display text.
        msgBody.setMsgId(content);
        message.setMsgBody(msgBody);
        return message;
    }

    /**
     * 创建需要发送的撤回消息
     * @param target
     * @param sessionType
     * @param content
     * @return
     */
    public static TTMessage createRecallMessage(String target, TTSessionTypeEnum sessionType, String content) {
        TTMessage message = initSendMessage(target,sessionType, TTMsgTypeEnum.RECALL);
        TTTextMsgBody msgBody = new TTTextMsgBody();
        msgBody.setType(TTMsgTypeEnum.RECALL.getValue());
        // As with read receipts, content names the message being recalled.
        msgBody.setMsgId(content);
        message.setMsgBody(msgBody);
        return message;
    }

    private static TTMessage initSendMessage(String target,TTSessionTypeEnum sessionType,TTMsgTypeEnum msgType) {
        TTMessage message = new TTMessage();
        // A fresh random UUID per call gives each outgoing message its own client id, for example
        // "3f2a…". The server-side msgId starts out equal to it.
        message.setClientMsgId(UUID.randomUUID().toString());
        message.setMsgId(message.getClientMsgId());
        message.setTimestamp(System.currentTimeMillis());
        // The sender comes from the TTClient singleton, so a username should be set on it before
        // any message is built.
        message.setFrom(TTClient.getInstance().getUsername());
        message.setTarget(target);
        // The session type is stored as its integer value, and a null sessionType throws
        // NullPointerException here.
        message.setTargetType(sessionType.getValue());
        message.setDirection(TTMsgDirectionEnum.Out);
        message.setMsgType(msgType);
        return message;
    }
}
