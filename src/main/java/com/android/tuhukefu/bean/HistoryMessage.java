/*
 * Turns one stored history entry into the chat list's message type through one of two IM SDKs.
 * createKeFuMessage decides the direction by comparing the sender with the current IM user. It
 * then hands off to fromEM for EMMessage or fromTT for TTMessage. Each of these maps the type
 * string onto its SDK's enum, fills a body from msg or url, copies ids, parties, time and ext, and
 * passes the result to KeFuMessageHelper with true. A type outside txt, img, audio, video and cmd
 * gives null, so callers must skip null entries.
 */
package com.android.tuhukefu.bean;

import android.text.TextUtils;

import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.chat.model.TTMsgBody;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgDirectionEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgStatusEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgTypeEnum;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.util.Map;

/**
 * One stored message of a conversation, as the history endpoints return it.
 */
public class HistoryMessage extends BaseBean {
    private String msgId;
    private String from;
    private String to;
    private long timestamp;
    /** txt, img, audio, video or cmd. */
    private String msgType;
    /** The text, or a cmd message's action. */
    private String msg;
    private String url;
    private Map<String, Object> ext;

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The list entry of a stored message, made as a message of the chat's SDK (sent when the current IM user
     * sent it, already delivered) and converted as a message from the server.
     */
    public static KeFuMessage createKeFuMessage(boolean isHuanXin, HistoryMessage history) {
        if (history == null) {
            return null;
        }
        String currentUser = KeFuManager.getInstance().getCurrentUser();
        // If the current user is empty, every entry counts as received, even one whose from is
        // also empty.
        boolean sent = !TextUtils.isEmpty(currentUser) && TextUtils.equals(currentUser, history.from);
        // A null type becomes an empty string so that switching on it cannot throw. The empty
        // string matches no case, so the result is null.
        String type = history.msgType == null ? "" : history.msgType;
        return isHuanXin ? fromEM(history, sent, type) : fromTT(history, sent, type);
    }

    private static KeFuMessage fromEM(HistoryMessage history, boolean sent, String type) {
        EMMessage.Type emType;
        switch (type) {
            case "txt": emType = EMMessage.Type.TXT; break;
            case "img": emType = EMMessage.Type.IMAGE; break;
            case "audio": emType = EMMessage.Type.VOICE; break;
            case "video": emType = EMMessage.Type.VIDEO; break;
            case "cmd": emType = EMMessage.Type.CMD; break;
            // Any other type yields no message, not a placeholder.
            default: return null;
        }
        // The sent flag alone chooses between the SDK's send and receive factories, and so sets
        // the direction.
        EMMessage message = sent ? EMMessage.createSendMessage(emType) : EMMessage.createReceiveMessage(emType);
        switch (emType) {
            case TXT:
                message.addBody(new EMTextMessageBody(history.msg));
                break;
            case IMAGE:
                EMImageMessageBody image = new EMImageMessageBody(history.url);
                // The stored url is given both as the constructor's path and as the remote
                // address.
                image.setRemoteUrl(history.url);
                message.addBody(image);
                break;
            case VOICE:
                // The length is 0 because a history entry carries no duration.
                EMVoiceMessageBody voice = new EMVoiceMessageBody(history.url, 0);
                voice.setRemoteUrl(history.url);
                message.addBody(voice);
                break;
            case VIDEO:
                // There is no thumbnail, and the size and length are 0, because the entry has none
                // of these.
                EMVideoMessageBody video = new EMVideoMessageBody(history.url, null, 0, 0);
                video.setRemoteUrl(history.url);
                message.addBody(video);
                break;
            // Only CMD can reach this branch, since the first switch yields just five types. Its
            // action is the stored msg.
            default:
                message.addBody(new EMCmdMessageBody(history.msg));
                break;
        }
        message.setMsgId(history.msgId);
        message.setFrom(history.from);
        message.setTo(history.to);
        message.setMsgTime(history.timestamp);
        // Every history entry is marked successful and acknowledged, whichever way it went.
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setAcked(true);
        // Each ext value is turned into a string and null values are dropped. For example, {"a":
        // 3, "b": null} sets only attribute a, to "3".
        if (history.ext != null) {
            for (Map.Entry<String, Object> e : history.ext.entrySet()) {
                if (e.getValue() != null) {
                    message.setAttribute(e.getKey(), e.getValue().toString());
                }
            }
        }
        return KeFuMessageHelper.EMMessageTransformKeFuMessage(message, true);
    }

    private static KeFuMessage fromTT(HistoryMessage history, boolean sent, String type) {
        TTMessage message = new TTMessage();
        TTMsgBody body = new TTMsgBody();
        switch (type) {
            case "txt": message.setMsgType(TTMsgTypeEnum.TXT); body.setMsg(history.msg); break;
            case "img": message.setMsgType(TTMsgTypeEnum.IMG); body.setUrl(history.url); break;
            case "audio": message.setMsgType(TTMsgTypeEnum.AUDIO); body.setUrl(history.url); break;
            case "video": message.setMsgType(TTMsgTypeEnum.VIDEO); body.setUrl(history.url); break;
            case "cmd": message.setMsgType(TTMsgTypeEnum.CMD); body.setAction(history.msg); break;
            default: return null;
        }
        // The body's type is taken from the enum just set, so the message and its body agree. For
        // example, "txt" gives TTMsgTypeEnum.TXT and that enum's value.
        body.setType(message.getMsgType().getValue());
        message.setMsgBody(body);
        message.setMsgId(history.msgId);
        // History has only one id, so it serves as both the server id and the client id.
        message.setClientMsgId(history.msgId);
        message.setFrom(history.from);
        message.setTarget(history.to);
        message.setTimestamp(history.timestamp);
        message.setDirection(sent ? TTMsgDirectionEnum.Out : TTMsgDirectionEnum.In);
        // Sent entries get success and received ones get read.
        message.setStatus(sent ? TTMsgStatusEnum.success : TTMsgStatusEnum.read);
        // Unlike fromEM, the ext map is passed as it is, without turning values into strings, and
        // it may be null.
        message.setExtMap(history.ext);
        return KeFuMessageHelper.TTMessageTransformKeFuMessage(message, true);
    }
}
