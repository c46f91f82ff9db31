/*
 * Sits between the socket layer and the app's chat code: the constructor makes it the socket's
 * message listener, and each socket event it receives is passed on to every registered
 * TTMessageListener. Outgoing messages go through sendMessage, which for file-like types uploads
 * the local file first and only then emits the JSON payload. Two maps keyed by clientMsgId hold
 * sent messages and those awaiting delivery. The read and delivered callbacks look messages up
 * there to move them to read or success, and report that through onMessageChanged.
 */
package com.dortemex.android.lib.tigertalk.chat;

import android.text.TextUtils;
import android.util.Log;

import com.dortemex.android.lib.tigertalk.chat.model.TTAudioMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTCmdMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTFileMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.chat.model.TTMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTVideoMsgBody;
import com.dortemex.android.lib.tigertalk.file.TTFileUploadCallback;
import com.dortemex.android.lib.tigertalk.file.TTFileUploadManager;
import com.dortemex.android.lib.tigertalk.mesage.TTMessageBuilder;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgStatusEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgTypeEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTSessionTypeEnum;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;
import com.dortemex.android.lib.tigertalk.sdk.TTMessageListener;
import com.dortemex.android.lib.tigertalk.socket.TTSocketManager;
import com.dortemex.android.lib.tigertalk.util.TTJsonUtil;
import com.dortemex.android.lib.tigertalk.util.TTNetworkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TTChatManager implements TTMessageListener{

    // 保存已发送的消息
    private Map<String, TTMessage> messageMap = new HashMap<>();
    // 保存正在发送中状态的消息
    private Map<String, TTMessage> sendIngMessageMap = new HashMap<>();

    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners while a dispatch loop is
     * iterating; the loop keeps the snapshot it started with.
     */
    private List<TTMessageListener> messageListeners;

    public TTChatManager() {
        messageListeners = new CopyOnWriteArrayList<>();
        // From here on, socket events arrive through this object's TTMessageListener methods;
        // until a listener is added, they are forwarded to nobody.
        TTSocketManager.getInstance().setMessageListener(this);
    }

    public TTIMConversation getIMConversation(String target) {
        // Returns a new conversation object on each call; it holds only the target, so two calls
        // for the same target are interchangeable.
        return new TTIMConversation(target);
    }

    /**
     * 发文本消息
     *
     * @param target 会话Id，用于区分会话，用户会话则是用户 Id
     * @param msg    文本内容
     */
    public void sendTextMessage(String target, String msg) {
        // All three convenience senders build a USERS session message and go through the
        // one-argument sendMessage.
        sendMessage(TTMessageBuilder.createTextMessage(target, TTSessionTypeEnum.USERS, msg));
    }

    /**
     * 发图片消息
     *
     * @param target   会话Id，用于区分会话，用户会话则是用户 Id
     * @param imgPath 文件本地路径
     */
    public void sendImageMessage(String target, String imgPath) {
        sendMessage(TTMessageBuilder.createImageMessage(target, TTSessionTypeEnum.USERS, imgPath));
    }

    /**
     * 会话消息已读
     *
     * @param target 会话Id，用于区分会话，用户会话则是用户 Id
     * @param msgId  消息 Id，已读时截止到哪条消息 Id
     */
    public void sendReadMessage(String target, String msgId) {
        sendMessage(TTMessageBuilder.createReadMessage(target, TTSessionTypeEnum.USERS, msgId));
    }

    /**
     * 发送 TTMessage 消息
     * @param message TTMessage 消息
     */
    public void sendMessage(TTMessage message) {
        // Set before the upload starts, so a file message is already sending while its upload
        // runs; the two-argument overload later overwrites it with sending or fail.
        message.setStatus(TTMsgStatusEnum.sending);
        TTMsgBody msgBody = message.getMsgBody();
        Map<String, Object> msg = new HashMap<>();
        // This map becomes the body sent to the server; the branches below add the fields each
        // type needs.
        msg.put("type", msgBody.getType());

        // File, image, audio and video messages are sent only after their upload succeeds, so
        // their payload carries the remote url and never the local path.
        if (message.getMsgType() == TTMsgTypeEnum.FILE ||
                message.getMsgType() == TTMsgTypeEnum.IMG ||
                message.getMsgType() == TTMsgTypeEnum.AUDIO ||
                message.getMsgType() == TTMsgTypeEnum.VIDEO) {
            TTFileUploadManager manager = new TTFileUploadManager(new TTFileUploadCallback() {
                @Override
                public void onSucceed(String url) {
                    Log.d("TigerTalk", "upload onSucceed：" + url);
                    msg.put("url", url);
                    // Which extra keys go in depends on the body's runtime class: a video body
                    // gets length, filename, fileLength and thumb, and an audio body gets the same
                    // without thumb.
                    if (msgBody instanceof TTFileMsgBody) {
                        msg.put("filename", msgBody.getFilename());
                        msg.put("fileLength", msgBody.getFileLength());
                    }
                    if (msgBody instanceof TTVideoMsgBody || msgBody instanceof TTAudioMsgBody) {
                        msg.put("length", msgBody.getLength());
                        msg.put("filename", msgBody.getFilename());
                        msg.put("fileLength", msgBody.getFileLength());
                    }
                    if (msgBody instanceof TTVideoMsgBody) {
                        msg.put("thumb", msgBody.getThumb());
                    }
                    // Hands the completed map to the overload, which checks the connection and
                    // emits.
                    TTChatManager.this.sendMessage(message, msg);
                }

                @Override
                public void onFailed(String code, Exception e) {
                    message.setStatus(TTMsgStatusEnum.fail);
                    // The upload error code travels as the change's extra object, and the message
                    // is put in neither map.
                    TTChatManager.this.onMessageChanged(message, code);
                    Log.d("TigerTalk", "upload onFailed：" + e);
                }
            });
            manager.upload(message.getFilePath());
        } else if (message.getMsgType() == TTMsgTypeEnum.READ || message.getMsgType() == TTMsgTypeEnum.RECALL) {
            // Read and recall messages carry only the id of the message they refer to.
            msg.put("msgId", msgBody.getMsgId());
            sendMessage(message, msg);
        } else if (message.getMsgType() == TTMsgTypeEnum.TXT) {
            msg.put("msg", msgBody.getMsg());
            sendMessage(message, msg);
        } else if (message.getMsgType() == TTMsgTypeEnum.CMD) {
            // A CMD message whose body is not a TTCmdMsgBody is still sent, with only its type.
            if (msgBody instanceof TTCmdMsgBody) {
                msg.put("action", msgBody.getAction());
            }
            sendMessage(message, msg);
        }
    }

    /**
     * 发送 TTMessage 消息
     *
     * @param message TTMessage 消息
     * @param msgBody 消息内容
     */
    public void sendMessage(TTMessage message, Map<String, Object> msgBody) {
        try {
            // The body map is serialized with TTJsonUtil and stored under msg, while the sender,
            // target and timing fields sit at the top level of the same JSON object.
            JSONObject json = new JSONObject();
            json.put("clientMsgId", message.getClientMsgId());
            json.put("timestamp", message.getTimestamp());
            json.put("from", message.getFrom());
            json.put("target", message.getTarget());
            json.put("targetType", message.getTargetType());
            json.put("ext", message.getExt());
            json.put("msg", TTJsonUtil.serialize(msgBody));

            Log.i("TigerTalk", "c2sNormalMsg：" + json);
            // If either check fails, the message is marked fail and not emitted; only an emitted
            // message enters sendIngMessageMap to await delivery.
            if (!TTNetworkUtil.isConnected(TTClient.getInstance().getContext()) ||
                    !TTSocketManager.getInstance().isConnected()) {
                message.setStatus(TTMsgStatusEnum.fail);
            } else {
                sendIngMessageMap.put(message.getClientMsgId(), message);
                message.setStatus(TTMsgStatusEnum.sending);
                TTSocketManager.getInstance().emit("c2sNormalMsg", json);
            }
            if (message.getMsgType() != TTMsgTypeEnum.CMD) {
                // 发送的是命令消息不需要发送消息改变通知
                onMessageChanged(message, null);
            }
            // Recorded even when sending failed, so a later read or delivered event with this
            // clientMsgId can still find it; a repeated clientMsgId replaces the earlier entry.
            messageMap.put(message.getClientMsgId(), message);
        } catch (JSONException e) {
            // A failed put skips the emit, the change notice and both maps, so the message keeps
            // its earlier status.
            e.printStackTrace();
        }
    }

    /**
     * 添加消息观察者
     *
     * @param messageListener 消息事件监听器
     */
    public void addMessageListener(TTMessageListener messageListener) {
        if (messageListener == null) {
            Log.d("TigerTalk", "addMessageListener: listener is null");
            return;
        }
        // Duplicates are detected with equals, so adding the same listener twice leaves one entry
        // and one callback per event.
        if (!messageListeners.contains(messageListener)) {
            Log.d("TigerTalk", "add message listener: " + messageListener);
            messageListeners.add(messageListener);
        }
    }

    /**
     * 移除消息观察者
     *
     * @param messageListener 消息事件监听器
     */
    public void removeMessageListener(TTMessageListener messageListener) {
        if (messageListener != null) {
            // Removing a listener that was never added does nothing.
            messageListeners.remove(messageListener);
        }
    }

    /**
     * 收到新消息触发
     * @param message TTMessage 消息
     */
    @Override
    public void onMessageReceived(TTMessage message) {
        List<TTMessageListener> listeners = messageListeners;
        if (listeners != null) {
            for (TTMessageListener receiver : listeners) {
                // The status is reset to unread before each listener, so every listener sees
                // unread even if an earlier one changed it; with no listeners, the status is left
                // untouched.
                message.setStatus(TTMsgStatusEnum.unread);
                Log.d("TigerTalk", "onMessageReceived message: " + TTJsonUtil.serialize(message));
                receiver.onMessageReceived(message);
            }
        }
    }

    /**
     * 收到命令消息触发
     * @param message TTMessage 消息
     */
    @Override
    public void onCmdMessageReceived(TTMessage message) {
        List<TTMessageListener> listeners = messageListeners;
        if (listeners != null) {
            for (TTMessageListener receiver : listeners) {
                message.setStatus(TTMsgStatusEnum.unread);
                Log.d("TigerTalk", "onCmdMessageReceived message: " + TTJsonUtil.serialize(message));
                receiver.onCmdMessageReceived(message);
            }
        }
    }

    /**
     * 消息已读触发
     * @param message TTMessage 消息
     */
    @Override
    public void onMessageRead(TTMessage message) {
        List<TTMessageListener> listeners = messageListeners;
        if (listeners != null) {
            for (TTMessageListener receiver : listeners) {
                Log.d("TigerTalk", "onMessageRead message: " + TTJsonUtil.serialize(message));
                receiver.onMessageRead(message);
            }
            // The lookup and notification run once, after every listener has been told.
            if (TextUtils.isEmpty(message.getClientMsgId())) {
                return;
            }
            // The stored instance, not the incoming one, is marked read and reported, so listeners
            // get the message object this class sent.
            TTMessage messageTemp = messageMap.get(message.getClientMsgId());
            if (messageTemp != null) {
                // 保存消息状态为 read
                messageTemp.setStatus(TTMsgStatusEnum.read);
                // 消息状态有改，通知上层
                onMessageChanged(messageTemp, null);
            }
        }
    }

    /**
     * 消息发送成功触发
     * @param message TTMessage 消息
     */
    @Override
    public void onMessageDelivered(TTMessage message) {
        List<TTMessageListener> listeners = messageListeners;
        if (listeners != null) {
            for (TTMessageListener receiver : listeners) {
                Log.d("TigerTalk", "onMessageDelivered message: " + TTJsonUtil.serialize(message));
                receiver.onMessageDelivered(message);
            }
            // 发送成功后从发送中列表中移除
            sendIngMessageMap.remove(message.getClientMsgId());
            if (TextUtils.isEmpty(message.getClientMsgId())) {
                return;
            }
            // Example: a delivered TXT message becomes success and is reported; a READ receipt
            // becomes success silently; a CMD message keeps the status it was sent with.
            TTMessage messageTemp = messageMap.get(message.getClientMsgId());
            if (messageTemp != null) {
                // The return ends the whole method, after every listener has had this delivery.
                if (messageTemp.getMsgType() == TTMsgTypeEnum.CMD) {
                    // 发送的是命令消息不需要发送消息改变通知
                    return;
                }
                // 保存消息状态为 success
                messageTemp.setStatus(TTMsgStatusEnum.success);
                if (TTMsgTypeEnum.READ != messageTemp.getMsgType()) {
                    // 已读消息发送成功后，不需要弹出通知
                    onMessageChanged(messageTemp, null);
                }
            }
        }
    }

    /**
     * 消息已撤回触发
     * @param message TTMessage 消息
     */
    @Override
    public void onMessageRecalled(TTMessage message) {
        List<TTMessageListener> listeners = messageListeners;
        if (listeners != null) {
            for (TTMessageListener receiver : listeners) {
                Log.d("TigerTalk", "onMessageRecalled message: " + TTJsonUtil.serialize(message));
                // Recall events are only forwarded; the stored message in messageMap keeps its
                // status.
                receiver.onMessageRecalled(message);
            }
        }
    }

    /**
     * 消息状态改变触发
     * @param message TTMessage 消息
     * @param object  附加数据
     */
    @Override
    public void onMessageChanged(TTMessage message, Object object) {
        List<TTMessageListener> listeners = messageListeners;
        if (listeners != null) {
            for (TTMessageListener receiver : listeners) {
                // From within this class, object is null except after an upload failure, when it
                // is the error code.
                Log.d("TigerTalk", "onMessageChanged message：" + TTJsonUtil.serialize(message) + " object: " + TTJsonUtil.serialize(object));
                receiver.onMessageChanged(message, object);
            }
        }
    }

    /**
     * 消息丢失触发，转发给所有监听器
     */
    @Override
    public void onMessageLose(String groupId, String create, String target, long begin, long end) {
        List<TTMessageListener> listeners = messageListeners;
        if (listeners != null) {
            for (TTMessageListener receiver : listeners) {
                // Arguments pass through unchanged; this class keeps no record of lost ranges.
                receiver.onMessageLose(groupId, create, target, begin, end);
            }
        }
    }
}
