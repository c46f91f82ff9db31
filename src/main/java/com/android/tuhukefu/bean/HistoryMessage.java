package com.android.tuhukefu.bean;

import android.text.TextUtils;

import com.android.tuhukefu.KeFuManager;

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
    private String thumbUrl;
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
     * The list entry of a stored message: its type, text or address, ext, and the direction from whether the
     * current IM user sent it.
     */
    public static KeFuMessage createKeFuMessage(boolean isHuanXin, HistoryMessage history) {
        if (history == null) {
            return null;
        }
        KeFuMessage message = new KeFuMessage();
        message.setHuanXin(isHuanXin);
        message.setMsgId(history.msgId);
        message.setFrom(history.from);
        message.setTo(history.to);
        message.setMsgTime(history.timestamp);
        message.setExt(history.ext);
        message.setStatus(KeFuMessage.Status.SUCCESS);
        message.setAcked(true);
        message.setListened(true);
        String type = history.msgType == null ? "" : history.msgType;
        switch (type) {
            case "txt":
                message.setType(KeFuMessage.Type.TXT);
                message.setContent(history.msg);
                break;
            case "img":
                message.setType(KeFuMessage.Type.IMAGE);
                message.setRemoteUrl(history.url);
                break;
            case "audio":
                message.setType(KeFuMessage.Type.VOICE);
                message.setRemoteUrl(history.url);
                break;
            case "video":
                message.setType(KeFuMessage.Type.VIDEO);
                message.setRemoteUrl(history.url);
                message.setThumbnailUrl(history.thumbUrl);
                break;
            case "cmd":
                message.setType(KeFuMessage.Type.CMD);
                message.setCmdAction(history.msg);
                break;
            default:
                message.setType(KeFuMessage.Type.UNKNOWN);
                break;
        }
        String currentUser = KeFuManager.getInstance().getCurrentUser();
        message.setDirect(!TextUtils.isEmpty(currentUser) && TextUtils.equals(currentUser, history.from)
                ? KeFuMessage.Direct.SEND : KeFuMessage.Direct.RECEIVE);
        return message;
    }
}
