/*
 * Holds one chat message's addressing, content, ids, status and direction, together with a status
 * callback that is delivered when sending or receiving finishes. setMessageStatusCallback wraps
 * the caller's TTCallBack in a TTCallbackHolder, which keeps it only weakly until makeItStrong
 * pins it, and drops it back to weak after onSuccess or onError. The holder is itself a
 * TTCallBack, so the code that finishes the message calls the holder, and the holder passes each
 * result to innerCallback first and then to the external callback. The holder field is transient,
 * so a serialized copy of the message comes back without any callback.
 */
package com.dortemex.android.lib.tigertalk.chat.model;

import com.dortemex.android.lib.tigertalk.mesage.TTMsgDirectionEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgStatusEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgTypeEnum;
import com.dortemex.android.lib.tigertalk.sdk.TTCallBack;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TTMessage implements Serializable {
    private String targetType;
    private String target;
    private String from;
    private String msg;
    private String ext;
    private Map<String, Object> extMap;
    /**
     * A new message has timestamp 0 and status draft until a caller sets them.
     */
    private long timestamp = 0;
    private String clientMsgId; //ID（客户端）
    private long seqId;     //序号
    private String msgId;   //ID（服务端）
    private TTMsgStatusEnum status = TTMsgStatusEnum.draft;
    private TTMsgDirectionEnum direction;

    private String filePath; // 文件路径

    private TTMsgTypeEnum msgType; // 消息类型

    private TTMsgBody msgBody; // 消息体

    /**
     * Transient because a callback is not part of the serialized message. It is null until the
     * first setMessageStatusCallback call creates it.
     */
    private transient TTCallbackHolder messageStatusCallBack;

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public Map<String, Object> getExtMap() {
        return extMap;
    }

    public void setExtMap(Map<String, Object> extMap) {
        this.extMap = extMap;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public TTMsgStatusEnum getStatus() {
        return status;
    }

    public void setStatus(TTMsgStatusEnum status) {
        this.status = status;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public TTMsgTypeEnum getMsgType() {
        return msgType;
    }

    public void setMsgType(TTMsgTypeEnum msgType) {
        this.msgType = msgType;
    }

    public TTMsgBody getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(TTMsgBody msgBody) {
        this.msgBody = msgBody;
    }

    public TTMsgDirectionEnum getDirection() {
        return direction;
    }

    public void setDirection(TTMsgDirectionEnum direction) {
        this.direction = direction;
    }

    /**
     * Returns null when no callback has ever been set.
     */
    public TTCallbackHolder getMessageStatusCallBack() {
        return messageStatusCallBack;
    }

    /**
     * Ignores a null or empty key and creates extMap on first use. A repeated key overwrites the
     * earlier value: setAttribute("a","1") followed by setAttribute("a","2") leaves {"a":"2"}. A
     * later setExtMap replaces the whole map, so attributes added before it are lost.
     */
    public void setAttribute(String key, String value) {
        if (key == null || key.equals("")) {
            return;
        }

        if (extMap == null) {
            extMap = new HashMap<>();
        }
        extMap.put(key, value);
    }

    /**
     * 把回调信息保存，当完成一条消息的发送或接收时，回调消息的处理结果。
     */
    public synchronized void setMessageStatusCallback(TTCallBack callback) {
        // Reusing the existing holder keeps its innerCallback and its strong or weak state, and
        // swaps only the external callback.
        if (messageStatusCallBack != null) {
            messageStatusCallBack.update(callback); //更新前面的回调，所有收到的结果都以最新的callback为准。
        } else {
            messageStatusCallBack = new TTCallbackHolder(callback); //初始以弱引用持有回调
        }
    }

    /**
     * Lets the message refer to the caller's callback without keeping it alive, except while
     * makeItStrong has pinned it with a strong reference.
     */
    public static class TTCallbackHolder implements TTCallBack {
        /**
         * 依赖外界的strong实现强引用，和自动升级弱引用
         */
        private TTCallBack strong;
        private WeakReference<TTCallBack> weak;

        /**
         * SDK自用回调
         */
        TTCallBack innerCallback = null;

        TTCallbackHolder(TTCallBack callback) {
            weak = new WeakReference<>(callback);
        }

        /**
         * Replaces whichever reference is active. A pinned holder keeps the new callback strongly;
         * otherwise the new callback is held weakly and can be collected once the caller drops it.
         */
        synchronized void update(TTCallBack callback) {
            if (this.strong != null) {
                this.strong = callback;
            } else {
                this.weak = new WeakReference<>(callback);
            }
        }

        //如果当前持有为弱引用，则升级为强引用
        synchronized void makeItStrong() {
            // Does nothing if the callback is already strong or the weak referent has already been
            // collected.
            if (this.strong == null && weak != null) {
                if (weak.get() != null) {
                    this.strong = weak.get();
                }
            }
        }

        //释放强引用，降级为弱引用
        synchronized void release() {
            if (this.strong != null) {
                this.weak = new WeakReference<>(this.strong);
                this.strong = null;
            }
        }

        /**
         * The strong reference wins. The method returns null once the weak referent has been
         * collected.
         */
        synchronized TTCallBack getRef() {
            if (strong != null) {
                return strong;
            }
            if (weak != null) {
                return weak.get();
            }

            return null;
        }

        @Override
        public void onSuccess() {
            // innerCallback always runs before the external callback. After the external callback
            // runs, the holder is released back to weak, so a later makeItStrong is needed to pin
            // it again.
            if (innerCallback != null) {
                innerCallback.onSuccess();
            }
            TTCallBack externalCallback = getRef();
            if (externalCallback != null) {
                externalCallback.onSuccess();
                this.release();
            }
        }

        @Override
        public void onError(int errorCode, String description) {
            if (innerCallback != null) {
                innerCallback.onError(errorCode, description);
            }
            TTCallBack externalCallback = getRef();
            // Same order and release as onSuccess: internal first, then external, then downgrade
            // to a weak reference.
            if (externalCallback != null) {
                externalCallback.onError(errorCode, description);
                this.release();
            }
        }

        @Override
        public void onProgress(int progress, String info) {
            if (innerCallback != null) {
                innerCallback.onProgress(progress, info);
            }
            // Progress does not release, so a pinned callback stays strongly held until a final
            // onSuccess or onError.
            TTCallBack externalCallback = getRef();
            if (externalCallback != null) {
                externalCallback.onProgress(progress, info);
            }
        }
    }
}
