/*
 * Holds one process-wide socket.io connection to the chat server and turns its events into calls
 * on the app's connection and message listeners. socket() builds a websocket-only socket with the
 * library's own reconnection turned off, and initConnect() connects it and attaches the event
 * handlers; disconnect() detaches them. Reconnection is handled here instead: onDisconnect
 * reconnects unless the disconnect was flagged as manual, and onConnectError retries up to three
 * times, with the counter reset on each successful connect. Normal, ACK and send-error events are
 * parsed into TTMessage objects on the socket's callback thread, then handed to the message
 * listener on the main thread, and each normal message is acknowledged back to the server.
 */
package com.dortemex.android.lib.tigertalk.socket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.chat.model.TTMsgBody;
import com.dortemex.android.lib.tigertalk.constants.TTURLConstants;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgDirectionEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgStatusEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgTypeEnum;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;
import com.dortemex.android.lib.tigertalk.sdk.TTConnectionListener;
import com.dortemex.android.lib.tigertalk.sdk.TTMessageListener;
import com.dortemex.android.lib.tigertalk.util.TTJsonUtil;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * isManualDisconnect and retryCount carry state between the connection callbacks; lastMsgId and
 * lastSepId stay zero until checkLoseMsg records a first message, and zero in either one means
 * there is no baseline yet.
 */
public class TTSocketManager {

    //单例模式
    private static volatile TTSocketManager instance;
    //socket
    private Socket mSocket;
    //是否手动断开
    private boolean isManualDisconnect = false;
    //连接重试次数
    private int retryCount;
    //最后的消息id
    private long lastMsgId;
    //最后的seqId
    private long lastSepId;
    //消息监听
    private TTMessageListener mMessageListener;
    //连接监听
    private TTConnectionListener mConnectionListener;
    //主线程Handler
    private final Handler mHandler = new Handler(Looper.getMainLooper());


    private TTSocketManager() {
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the second check inside the lock stops two threads from both creating
     * one.
     */
    public static TTSocketManager getInstance() {
        if (instance == null) {
            synchronized (TTSocketManager.class) {
                if (instance == null) {
                    instance = new TTSocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * The field is read when each batch is delivered on the main thread, so a listener set later
     * still gets messages already queued; with null, incoming messages are dropped without
     * callbacks.
     */
    public void setMessageListener(TTMessageListener messageListener) {
        this.mMessageListener = messageListener;
    }

    public void setConnectionListener(TTConnectionListener connectionListener) {
        this.mConnectionListener = connectionListener;
    }

    public void socket(String query) throws URISyntaxException {
        Log.i("TigerTalk", "socket：" + query);
        IO.Options options = new IO.Options();
        options.path = "/socket.io";
        options.query = query;

        // With library reconnection off, the onDisconnect and onConnectError handlers are the only
        // things that reconnect.
        options.reconnection = false;
        options.transports = new String[]{"websocket"};

        // The old socket loses all of its listeners before it is disconnected, so its late events
        // cannot reach the handlers that the new socket is about to get.
        if (mSocket != null) {
            mSocket.off();
            mSocket.disconnect();
        }
        // A malformed server URL or query makes IO.socket throw URISyntaxException; mSocket then
        // keeps the old, now disconnected instance.
        mSocket = IO.socket(TTURLConstants.CHAT_SERVER_URL, options);
        initConnect();
    }

    /**
     * Whether onConnectError has started another attempt after the last connect error.
     */
    public boolean isRetryingConnect() {
        // Trace: each connect error adds one to retryCount, and a retry is only made while the
        // count was below 3, so after errors 1 to 3 the count is 1 to 3 and true is returned,
        // while after a fourth error it is 4 and false is returned; before any error the count is
        // 0, which also gives true.
        return retryCount <= 3;
    }

    /**
     * 连接Socket服务
     */
    public void connect() {
        Log.i("TigerTalk", "connect：");
        // Registers no handlers, so events are only handled if the listeners from initConnect are
        // still attached.
        if (mSocket != null && !mSocket.connected()) {
            //连接服务
            mSocket.connect();
        }
    }

    /**
     * 连接Socket服务并注册事件监听
     */
    public void initConnect() {
        Log.i("TigerTalk", "connect：");
        // Nothing is registered when the socket is already connected or socket() has not run yet.
        if (mSocket != null && !mSocket.connected()) {
            //连接服务
            mSocket.connect();
            //注册连接回调
            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            //注册断开连接回调
            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            //注册连接失败回调
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            //注册连接超时回调
            mSocket.on("connect_timeout", onConnectError);

            //注册 客户端 发普通消息
            mSocket.on(TTSocketEvent.EVENT_C2S_NORMAL_MSG, onC2sNormalMsg);
            //注册 服务器 到 客户端 普通消息
            mSocket.on(TTSocketEvent.EVENT_S2C_NORMAL_MSG, onS2cNormalMsg);

            //注册 客户端 发ACK消息
            mSocket.on(TTSocketEvent.EVENT_C2S_ACK_MSG, onC2sAckMsg);
            //注册 服务器 到 客户端 ACK消息
            mSocket.on(TTSocketEvent.EVENT_S2C_ACK_MSG, onS2cAckMsg);

            //注册 服务器 到 客户端， 要求关闭SOCKET
            mSocket.on(TTSocketEvent.EVENT_S2C_CLOSE_SOCKET, onS2cCloseSocket);

            //注册 服务器 到 客户端，消息发送失败
            mSocket.on(TTSocketEvent.EVENT_S2C_MSG_ERROR_SEND, onS2cMsgErrorSend);
        }
    }

    public void disconnect(boolean manual) {
        Log.i("TigerTalk", "disconnect：");
        // The flag is stored even when no socket is connected; onConnect or onDisconnect clears it
        // again.
        isManualDisconnect = manual;
        if (mSocket != null && mSocket.connected()) {
            //断开连接
            mSocket.disconnect();

            //取消连接回调
            mSocket.off(Socket.EVENT_CONNECT, onConnect);
            //取消断开连接回调
            mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
            //取消连接失败回调
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            //取消连接超时回调
            mSocket.off("connect_timeout", onConnectError);

            //取消监听 客户端 发普通消息
            mSocket.off(TTSocketEvent.EVENT_C2S_NORMAL_MSG, onC2sNormalMsg);
            //取消监听 服务器 到 客户端 普通消息
            mSocket.off(TTSocketEvent.EVENT_S2C_NORMAL_MSG, onS2cNormalMsg);

            //取消监听 客户端 发ACK消息
            mSocket.off(TTSocketEvent.EVENT_C2S_ACK_MSG, onC2sAckMsg);
            //取消监听 服务器 到 客户端 ACK消息
            mSocket.off(TTSocketEvent.EVENT_S2C_ACK_MSG, onS2cAckMsg);

            //取消监听 服务器 到 客户端， 要求关闭SOCKET
            mSocket.off(TTSocketEvent.EVENT_S2C_CLOSE_SOCKET, onS2cCloseSocket);

            //取消监听 服务器 到 客户端，消息发送失败
            mSocket.off(TTSocketEvent.EVENT_S2C_MSG_ERROR_SEND, onS2cMsgErrorSend);
        }
    }

    /**
     * 连接成功
     */
    private final Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Clearing retryCount gives a later run of connect errors three fresh retries.
            Log.i("TigerTalk", "onConnect：" + JSONObject.wrap(args));
            //重置重试计数器
            retryCount = 0;
            //标记
            isManualDisconnect = false;
            //连接状态回调
            if (mConnectionListener != null) {
                mConnectionListener.onConnected();
            }
        }
    };

    /**
     * 连接断开
     */
    private final Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onDisconnect：" + JSONObject.wrap(args));
            // A manual disconnect is consumed here, so only the next disconnect after it is
            // skipped.
            if (isManualDisconnect) {
                Log.i("TigerTalk", "onDisconnect：手动断开");
                isManualDisconnect = false;
            } else {
                Log.i("TigerTalk", "onDisconnect：自动断开，尝试重连");
                //尝试重连
                if (mSocket != null && !mSocket.connected()) {
                    mSocket.connect();
                }
            }
        }
    };

    /**
     * 连接失败
     */
    private final Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onConnectError：" + JSONObject.wrap(args));
            // Trace: errors with retryCount at 0, 1 and 2 each call connect again, and once the
            // count reaches 3 the handler only counts, so at most three retries follow one another
            // between successful connects.
            if (retryCount < 3) {
                //3次重连
                mSocket.connect();
            }
            retryCount++;
        }
    };

    /**
     * 客户端 发普通消息
     */
    private final Emitter.Listener onC2sNormalMsg = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onC2sNormalMsg：" + JSONObject.wrap(args));
        }
    };
    /**
     * 服务器 到 客户端 普通消息
     */
    private final Emitter.Listener onS2cNormalMsg = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onS2cNormalMsg：" + JSONObject.wrap(args));
            // Runs on the socket's callback thread; parsingMessages does the parsing there and
            // moves delivery to the main thread.
            parsingMessages(TTSocketEvent.EVENT_S2C_NORMAL_MSG, args);
        }
    };

    /**
     * 客户端 发ACK消息
     */
    private final Emitter.Listener onC2sAckMsg = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onC2sAckMsg：" + JSONObject.wrap(args));
        }
    };
    /**
     * 服务器 到 客户端 ACK消息
     */
    private final Emitter.Listener onS2cAckMsg = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onS2cAckMsg：" + JSONObject.wrap(args));
            //服务端ack消息 返回状态是SUCCESS的
            parsingMessages(TTSocketEvent.EVENT_S2C_ACK_MSG, args);
        }
    };

    /**
     * 服务器 到 客户端， 要求关闭SOCKET
     */
    private final Emitter.Listener onS2cCloseSocket = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onS2cCloseSocket：" + JSONObject.wrap(args));
        }
    };

    /**
     * 服务器 到 客户端，消息发送失败
     */
    private final Emitter.Listener onS2cMsgErrorSend = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("TigerTalk", "onS2cMsgErrorSend：" + JSONObject.wrap(args));
            parsingMessages(TTSocketEvent.EVENT_S2C_MSG_ERROR_SEND, args);
        }
    };

    /**
     * 解析接收到的消息
     */
    private void parsingMessages(String event, Object... args) {
        try {
            List<TTMessage> messages = new ArrayList<>();

            // Each event argument becomes one array element; a JSONException here drops the whole
            // batch, and is only printed.
            JSONArray array = new JSONArray(args);
            for (int i = 0; i < array.length(); i++) {
                String jsonStr = array.optString(i);
                // Null or empty arguments are skipped, so the list may hold fewer messages than
                // the event had arguments, or none at all.
                if (TextUtils.isEmpty(jsonStr)) {
                    continue;
                }

                // A null result from deserialization skips that argument without stopping the rest
                // of the batch.
                TTMessage message = TTJsonUtil.deserialize(jsonStr, TTMessage.class);
                if (message != null) {

                    //解析ext
                    if (!TextUtils.isEmpty(message.getExt())) {
                        Type type = new TypeToken<Map<String, Object>>() {
                        }.getType();
                        // ext is an optional JSON object string, kept as a map next to the raw
                        // string; extMap stays unset when ext is empty.
                        Map<String, Object> extMap = (Map<String, Object>) TTJsonUtil.deserialize(message.getExt(), type);
                        message.setExtMap(extMap);
                    }

                    //解析msg
                    if (!TextUtils.isEmpty(message.getMsg())) {
                        // msgType and msgBody are set only when msg parses into a body; otherwise
                        // both are left as the deserialized message had them.
                        TTMsgBody body = TTJsonUtil.deserialize(message.getMsg(), TTMsgBody.class);
                        if (body != null) {
                            //获取消息类型
                            TTMsgTypeEnum msgType = getTTMsgType(body.getType());
                            message.setMsgType(msgType);

                            //获取消息内容体
                            message.setMsgBody(body);
                        }
                    }

                    //消息方向
                    message.setDirection(TTMsgDirectionEnum.In);

                    // Every message from the server is marked as incoming, including ACK and error
                    // events that refer to messages this client sent.
                    messages.add(message);
                }
            }

            //解析成功的消息发送到前台
            postMessages(event, messages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the body type string exactly against each enum's value; null, empty or unknown
     * strings give UNDEF.
     */
    TTMsgTypeEnum getTTMsgType(String type) {
        if (TextUtils.isEmpty(type)) {
            return TTMsgTypeEnum.UNDEF;
        }

        if (type.equals(TTMsgTypeEnum.TXT.getValue())) {
            return TTMsgTypeEnum.TXT;

        } else if (type.equals(TTMsgTypeEnum.IMG.getValue())) {
            return TTMsgTypeEnum.IMG;

        } else if (type.equals(TTMsgTypeEnum.AUDIO.getValue())) {
            return TTMsgTypeEnum.AUDIO;

        } else if (type.equals(TTMsgTypeEnum.VIDEO.getValue())) {
            return TTMsgTypeEnum.VIDEO;

        } else if (type.equals(TTMsgTypeEnum.FILE.getValue())) {
            return TTMsgTypeEnum.FILE;

        } else if (type.equals(TTMsgTypeEnum.RECALL.getValue())) {
            return TTMsgTypeEnum.RECALL;

        } else if (type.equals(TTMsgTypeEnum.READ.getValue())) {
            return TTMsgTypeEnum.READ;

        } else if (type.equals(TTMsgTypeEnum.CMD.getValue())) {
            return TTMsgTypeEnum.CMD;

        }

        return TTMsgTypeEnum.UNDEF;
    }

    /**
     * 发送消息到前台
     */
    private void postMessages(String event, List<TTMessage> messages) {
        //切换主线程
        mHandler.post(new Runnable() {
            // The loop runs on the main looper, so all listener callbacks arrive on the UI thread
            // no matter which socket thread parsed the batch.
            @Override
            public void run() {
                //消息监听回调
                if (mMessageListener == null) {
                    return;
                }

                for (int i = 0; i < messages.size(); i++) {
                    TTMessage message = messages.get(i);
                    // ACK events set the status to success and error events set it to fail;
                    // neither is acknowledged back or sorted by body type.
                    if (TextUtils.equals(event, TTSocketEvent.EVENT_S2C_ACK_MSG)) {
                        message.setStatus(TTMsgStatusEnum.success);

                        mMessageListener.onMessageDelivered(message);

                    } else if (TextUtils.equals(event, TTSocketEvent.EVENT_S2C_MSG_ERROR_SEND)) {
                        message.setStatus(TTMsgStatusEnum.fail);
                        mMessageListener.onMessageChanged(message, null);

                    } else {
                        // The ACK is sent before the body is checked, so a normal message is
                        // acknowledged even when its msg fails to parse and no listener callback
                        // follows.
                        if (TextUtils.equals(event, TTSocketEvent.EVENT_S2C_NORMAL_MSG)) {
                            //发送ACK消息
                            sendAck(message);
                        }

                        // Dispatch parses msg again instead of using the msgType stored earlier; a
                        // null body means the message reaches no callback at all.
                        TTMsgBody body = TTJsonUtil.deserialize(message.getMsg(), TTMsgBody.class);
                        if (body != null) {
                            if (TextUtils.equals(body.getType(), TTMsgTypeEnum.READ.getValue())) {
                                mMessageListener.onMessageRead(message);

                            } else if (TextUtils.equals(body.getType(), TTMsgTypeEnum.CMD.getValue())) {
                                //透传消息
                                mMessageListener.onCmdMessageReceived(message);
                            } else if (TextUtils.equals(body.getType(), TTMsgTypeEnum.RECALL.getValue())) {
                                //撤回
                                mMessageListener.onMessageRecalled(message);
                            } else {
                                // TXT, IMG, AUDIO, VIDEO, FILE and UNDEF bodies all end up here.
                                mMessageListener.onMessageReceived(message);

                            }
                        }
                    }
                }

            }
        });
    }

    public void emit(String eventName, JSONObject params) {
        // Needs socket() to have run first, because a null socket throws NullPointerException
        // here.
        getSocket().emit(eventName, params);
    }

    /**
     * 发送ACK消息给Server
     */
    private void sendAck(TTMessage message) {
        try {
            JSONObject params = new JSONObject();
            // The server matches the acknowledgement through these two ids; a JSONException from
            // put is printed and no ACK is emitted.
            params.put("clientMsgId", message.getClientMsgId());
            params.put("msgId", message.getMsgId());
            Log.i("TigerTalk", "c2sAckMsg：" + params);
            emit(TTSocketEvent.EVENT_C2S_ACK_MSG, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //丢失消息处理
    private void checkLoseMsg(TTMessage message) {
        // Trace: with lastSepId 5, an incoming seqId of 8 is above 6, so the range from lastMsgId
        // to the new msgId is reported lost; a seqId of 6 is in order and only updates the
        // baseline.
        if (message == null) {
            return;
        }

        //首次 不发起丢失消息
        //判断是否丢失消息
        if (lastSepId != 0 && lastMsgId != 0 && message.getSeqId() > lastSepId + 1) {
            //丢失消息
            getLoseMsg(lastMsgId, Long.parseLong(message.getMsgId()));
        }

        // The baseline is updated after every message, whether or not a gap was found; a msgId
        // that is not numeric makes Long.parseLong throw NumberFormatException before it is
        // stored.
        lastSepId = message.getSeqId();
        lastMsgId = Long.parseLong(message.getMsgId());
    }

    /**
     * 获取丢失消息
     */
    public void getLoseMsg(long current, long latest) {
        if (mMessageListener != null) {
            // Passes the current user, device and SDK key from TTClient along with the id range,
            // so the listener can fetch the missing messages; without a listener nothing happens.
            mMessageListener.onMessageLose(TTClient.getInstance().getUsername(), TTClient.getInstance().getmDeviceId(),
                    TTClient.getInstance().getmSdkKey(), current, latest);
        }
    }

    public Socket getSocket() {
        return mSocket;
    }

    public boolean isConnected() {
        // False both before socket() has run and while a created socket is not connected.
        return mSocket != null && mSocket.connected();
    }
}
