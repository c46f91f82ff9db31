/*
 * A chat message model usable with two IM back ends. It holds either an EMMessage or a TTMessage,
 * with the flag isHuanXin set alongside. Its own fields do not depend on either back end:
 * direction, type, status, sender, receiver, content, time, image URLs, a cmd action, like/dislike
 * state, progress and read or ack flags. The Direct, Status and Type enums supply the fixed values
 * for three of those fields. Extra key-value data goes into the ext map, which setAttribute
 * creates on first write and getAttribute reads with null for anything absent.
 */
package com.android.tuhukefu.bean;

import com.hyphenate.chat.EMMessage;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;

import java.util.HashMap;
import java.util.Map;

public class KeFuMessage extends BaseBean {

    /**
     * The flag is stored independently of emMessage and ttMessage. Setting it does not set or
     * clear either wrapped message, and setting a message does not change it.
     */
    public boolean isHuanXin() {
        return isHuanXin;
    }

    public void setHuanXin(boolean huanXin) {
        isHuanXin = huanXin;
    }

    private boolean isHuanXin;
    private EMMessage emMessage;
    public EMMessage getEmMessage() {
        return emMessage;
    }

    public void setEmMessage(EMMessage emMessage) {
        this.emMessage = emMessage;
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    /**
     * Besides media kinds, the set includes non-media values TIP and NOKEFU. Code that switches on
     * this enum needs a branch or default for each.
     */
    public enum Type {
        TXT, IMAGE, VOICE, CMD, UNKNOWN,VIDEO,TIP,NOKEFU
    }

    private Direct direct;
    private Type type;
    private String to;
    private String content;
    private String from;
    private String msgId;
    /**
     * The time is a plain long. Its unit and origin are fixed by whoever sets it, not here.
     */
    private long msgTime;
    /**
     * The map is null until setExt or the first setAttribute call.
     */
    private Map<String, Object> ext;
    //获取卡片数据时候的第几页
    private int curGuessYouIssuePageIndex;

    //对应的TTMessage消息
    private TTMessage ttMessage;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    //缩略图url地址
    private String thumbnailUrl;
    //图片消息时的网络返回图片的url
    private String remoteUrl;
    //图片消息时选中的本地url
    private String localUrl;
    //发送cmd消息时候的cmdAction
    private String cmdAction;

    //踩和赞的选中状态
    private int caiAndZanStatus;

    //图片缩略图加载后的本地地址
    private String localThumb;

    public String getLocalThumb() {
        return localThumb;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }

    public TTMessage getTtMessage() {
        return ttMessage;
    }

    public void setTtMessage(TTMessage ttMessage) {
        this.ttMessage = ttMessage;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


    public int getCaiAndZanStatus() {
        return caiAndZanStatus;
    }

    public void setCaiAndZanStatus(int caiAndZanStatus) {
        this.caiAndZanStatus = caiAndZanStatus;
    }

    /**
     * The value defaults to 0. No range is enforced here, so any int set is kept.
     */
    private int progress;

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getCmdAction() {
        return cmdAction;
    }

    public void setCmdAction(String cmdAction) {
        this.cmdAction = cmdAction;
    }

    private boolean isListened;
    private boolean isAcked;
    private Status status;


    public int getCurGuessYouIssuePageIndex() {
        return curGuessYouIssuePageIndex;
    }

    public void setCurGuessYouIssuePageIndex(int curGuessYouIssuePageIndex) {
        this.curGuessYouIssuePageIndex = curGuessYouIssuePageIndex;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public Direct getDirect() {
        return direct;
    }

    public void setDirect(Direct direct) {
        this.direct = direct;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public void setAcked(boolean acked) {
        isAcked = acked;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    /**
     * The map is kept by reference, so later setAttribute calls write into the caller's map.
     * Passing null means the next setAttribute creates a fresh HashMap.
     */
    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    /**
     * The map is created lazily on first use. A repeated key overwrites the earlier value, and the
     * HashMap created here accepts a null key or a null value.
     */
    public void setAttribute(String key, Object value) {
        if (ext == null) {
            ext = new HashMap<>();
        }
        ext.put(key, value);
    }

    /**
     * Returns null when the map is null, empty, or lacks the key. A key stored with a null value
     * also returns null, so callers cannot tell that case apart from an absent key. For example,
     * after setAttribute("k", null), getAttribute("k") gives null, just as before the call.
     */
    public Object getAttribute(String key) {
        if (ext == null || ext.isEmpty() || !ext.containsKey(key)) {
            return null;
        }
        return ext.get(key);
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public boolean isListened() {
        return isListened;
    }

    public void setListened(boolean listened) {
        isListened = listened;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
