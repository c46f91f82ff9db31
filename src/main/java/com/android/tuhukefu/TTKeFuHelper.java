/*
 * Wraps the TigerTalk client for customer-service chat behind a lazily created singleton that
 * holds the login flag, current user, open conversation and one app-side listener per kind. A
 * successful login sets the flag and calls initListener, which bridges SDK message and socket
 * callbacks into KeFuMessage objects and session updates through onKeFuSessionChange. Outgoing
 * messages are built with TTMessageBuilder, given attributes by setExt or from a KeFuMessage's ext
 * map, and sent through the chat manager. The read-marking methods only act after
 * createConversation, and logoutTT detaches the message bridge and clears the login flag.
 */
package com.android.tuhukefu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.callback.KeFuIMLoginCallBack;
import com.android.tuhukefu.common.KeFuCache;
import com.android.tuhukefu.db.KeFuSessionDao;
import com.android.tuhukefu.listener.ConnectionListener;
import com.android.tuhukefu.listener.KeFuMessageListener;
import com.android.tuhukefu.listener.KeFuSessionListener;
import com.android.tuhukefu.ui.TuHuKeFuActivity;
import com.android.tuhukefu.ui.TuHuKeFuLoginActivity;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.KeFuCommonUtils;
import com.android.tuhukefu.utils.KeFuMessageHelper;
import com.dortemex.android.lib.tigertalk.chat.TTIMConversation;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.mesage.TTMessageBuilder;
import com.dortemex.android.lib.tigertalk.mesage.TTMsgStatusEnum;
import com.dortemex.android.lib.tigertalk.mesage.TTSessionTypeEnum;
import com.dortemex.android.lib.tigertalk.sdk.TTCallBack;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;
import com.dortemex.android.lib.tigertalk.sdk.TTConnectionListener;
import com.dortemex.android.lib.tigertalk.sdk.TTMessageListener;
import com.dortemex.android.lib.tigertalk.socket.TTSocketManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TigerTalk SDK 封装
 */
public class TTKeFuHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private volatile static TTKeFuHelper instance;

    private TTKeFuHelper() {
    }

    /**
     * On the TEST host a fixed literal is returned whatever was stored; on other hosts the field's
     * current value is returned.
     */
    public String getAPP_KEY() {
        if(KeFuClient.getInstance().getHost() == KeFuClient.HOST.TEST){
            return "12345";
        }
        return APP_KEY;
    }

    /**
     * Stores the key and pushes it into TTClient so both agree, but getAPP_KEY still returns the
     * fixed literal on the TEST host.
     */
    public void setAPP_KEY(String APP_KEY) {
        this.APP_KEY = APP_KEY;
        TTClient.getInstance().setSdkKey(APP_KEY);
    }

    /**
     * Public field: assigning it directly skips setAPP_KEY, so the new value never reaches
     * TTClient.
     */
    public String APP_KEY = "12345";

    /**
     * The outer null check avoids locking once the instance exists; the inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static TTKeFuHelper getInstance() {
        if (instance == null) {
            synchronized (TTKeFuHelper.class) {
                if (instance == null) {
                    instance = new TTKeFuHelper();
                }
            }
        }
        return instance;
    }


    /**
     * Built once by initListener and reused across later calls; logoutTT unregisters it and sets
     * it to null so the next login builds a new one.
     */
    private TTMessageListener messageListener;
    /**
     * Unlike messageListener, logoutTT never clears this, so it is reused on every later login.
     */
    private TTConnectionListener ttConnectionListener;


    /**
     * The PC_ID from KeFuClient is passed to TTClient.init along with the given key.
     */
    public void initSDK(Context context, String sdkKey) {
        TTClient.getInstance().init(context, sdkKey, KeFuClient.getInstance().getPC_ID());
    }

    /**
     * Picks the screen from the login flag: when logged in, the chat activity gets both params and
     * keFuInfo; otherwise the login activity gets only params. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start it. Afterwards, if the caller is an Activity that is not already
     * finishing, it is finished.
     */
    void startChat(Context context, KeFuParams params, KeFuInfo keFuInfo) {
        Intent toIntent = new Intent();
        toIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        toIntent.putExtra("params", params);
        if (TTIsLogin) {
            toIntent.putExtra("keFuInfo", keFuInfo);
            toIntent.setClass(context, TuHuKeFuActivity.class);
        } else {
            toIntent.setClass(context, TuHuKeFuLoginActivity.class);
        }
        context.startActivity(toIntent);

        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                ((Activity) context).finish();
            }
        }
    }

    void login(FragmentActivity activity, String username, String pwd, KeFuIMLoginCallBack loginCallBack) {
        TTClient.getInstance().login(activity, username, pwd, new TTCallBack() {
            @Override
            public void onSuccess() {
                // The flag and username are set before loginCallBack runs, so callback code
                // already sees isTTIsLogin() true and getCurrentUser() returning this name.
                setTTIsLogin(true);
                currentUser = username;
                loginCallBack.onSuccess();
                initListener();
                KeFuCommonUtils.trackForLogin("tigertalk", username, "", "success", "");
            }

            @Override
            public void onError(int code, String error) {
                // A failed login leaves TTIsLogin unchanged and records code and error text joined
                // into one string for tracking.
                loginCallBack.onFailure();
                KeFuCommonUtils.trackForLogin("tigertalk", username, "", "failure", code + error);
            }

            @Override
            public void onProgress(int process, String status) {

            }
        });

    }

    /**
     * The listener objects are created only when null, but the message listener is passed to
     * addMessageListener on every call.
     */
    private void initListener() {
        if (messageListener == null) {
            messageListener = new TTMessageListener() {
                @Override
                public void onMessageReceived(TTMessage message) {
                    Log.d("TigerTalk", "onMessageReceived messageid=" + message.getMsgId());
                    // The converter takes a list, so the single message is wrapped; if conversion
                    // yields nothing, no listener is told and no session changes.
                    List<TTMessage> messageList = new ArrayList<>();
                    messageList.add(message);
                    List<KeFuMessage> keFuMessageList = KeFuMessageHelper.TTMessageToKeFuMessages(messageList);
                    if (keFuMessageList == null || keFuMessageList.isEmpty()) {
                        return;
                    }
                    if (getKeFuMessageListener() != null) {
                        getKeFuMessageListener().onMessageReceived(keFuMessageList);
                    }
                    //刷新会话列表
                    for (KeFuMessage eachKeFuMessage : keFuMessageList) {
                        KeFuSession keFuSession = KeFuMessageHelper.getKeFuSessionByKeFuMessage(eachKeFuMessage);
                        if (keFuSession == null) {
                            continue;
                        }
                        // Only messages from the other side ask for a notification; a message
                        // whose direction is not RECEIVE updates its session without one.
                        boolean needShow = eachKeFuMessage.getDirect() == KeFuMessage.Direct.RECEIVE;
                        onKeFuSessionChange(true, needShow, keFuSession);
                    }
                }

                @Override
                public void onCmdMessageReceived(TTMessage message) {
                    Log.d("TigerTalk", "onCmdMessageReceived messageid=" + message.getMsgId());

                    // Command messages are converted only when a message listener is registered
                    // and never touch the session list.
                    if (getKeFuMessageListener() != null) { //内外交流指令消息
                        List<TTMessage> lists = new ArrayList<>();
                        lists.add(message);
                        List<KeFuMessage> keFuMessageList = KeFuMessageHelper.TTMessageToKeFuMessages(lists);
                        getKeFuMessageListener().onCmdMessageReceived(keFuMessageList);
                    }
                }

                @Override
                public void onMessageRead(TTMessage message) {
                    // Only logs the event; the converted message is not passed to any listener.
                    KeFuMessageHelper.TTMessageTransformKeFuMessage(message);
                    Log.d("TigerTalk", "onMessageRead messageid=" + message.getMsgId());
                }

                @Override
                public void onMessageDelivered(TTMessage message) {
                    KeFuMessageHelper.TTMessageTransformKeFuMessage(message);
                    Log.d("TigerTalk", "onMessageDelivered messageid=" + message.getMsgId());
                }

                @Override
                public void onMessageRecalled(TTMessage message) {
                    if (getKeFuMessageListener() != null) {
                        getKeFuMessageListener().onMessageRecall(message);
                    }
                }

                @Override
                public void onMessageChanged(TTMessage message, Object change) {
                    Log.d("TigerTalk", "onMessageChanged 0 messageid=" + message.getMsgId());
                    // Conversion happens before the listener check, so it runs even when no
                    // listener is registered.
                    KeFuMessage keFuMessage = KeFuMessageHelper.TTMessageTransformKeFuMessage(message);
                    if (getKeFuMessageListener() != null) { //消息状态改变监听
                        getKeFuMessageListener().onMessageChanged(keFuMessage, change);
                    }
                }

                @Override
                public void onMessageLose(String toWho, String sessionId, String messageId, long lastReceivedMsgId, long firstDeliveredMsgId) {
                    if (getKeFuMessageListener() != null) { //miss消息监听
                        getKeFuMessageListener().onMessageLose(toWho, sessionId, messageId, lastReceivedMsgId, firstDeliveredMsgId);
                    }
                }
            };
        }
        TTClient.getInstance().chatManager().addMessageListener(messageListener);

        if (ttConnectionListener == null) {
            ttConnectionListener = new TTConnectionListener() {
                @Override
                public void onConnected() {

                }

                @Override
                public void onDisconnected(int error) {
                    if (getConnectionListener() != null) {
                        getConnectionListener().userLoginAnotherDevice();
                    }
                    if (getKeFuSessionListener() != null) {
                        getKeFuSessionListener().interfaceDisconnected();
                    }
                }
            };
        }
        // Replaces whatever connection listener the socket manager held.
        TTSocketManager.getInstance().setConnectionListener(ttConnectionListener);

    }

    /**
     * KeFuSession有变化
     */
    void onKeFuSessionChange(boolean needUpdateUnreadCount, boolean needShowNotificationBar, KeFuSession keFuSession) {
        if (needUpdateUnreadCount) {
            if (keFuSession == null) {
                return;
            }
            if (getKeFuMessageListener() == null) {
                keFuSession.setNeedShowNotificationBar(needShowNotificationBar);
                keFuSession.setUnreadCount(keFuSession.getUnreadCount() + 1);
            } else {
                keFuSession.setNeedShowNotificationBar(false);
            }
            KeFuSessionDao.getInstance().addOrUpdate(keFuSession);
            if (getKeFuSessionListener() != null) {
                getKeFuSessionListener().onSessionChange(keFuSession);
            }
        } else {
            if (getKeFuSessionListener() != null) {
                getKeFuSessionListener().onSessionChange(keFuSession);
            }
        }

    }

    /**
     * Set by createConversation and nulled by logoutTT; the read-marking methods do nothing while
     * it is null.
     */
    private TTIMConversation conversation;


    /**
     * Every builder here targets a one-to-one USERS session.
     */
    TTMessage getImageMessage(String toUser, String pathIMG) {
        return TTMessageBuilder.createImageMessage(toUser, TTSessionTypeEnum.USERS, pathIMG);
    }

    TTMessage getTextMessage(String toUser, String content) {
        // Null or empty content yields null, and sendMessage ignores null, so an empty text is
        // never sent.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        return TTMessageBuilder.createTextMessage(toUser, TTSessionTypeEnum.USERS, content);
    }

    TTMessage getVoiceMessage(String toUser, String voicePath, int voiceDuration) {
        return TTMessageBuilder.createAudioMessage(toUser, TTSessionTypeEnum.USERS, voicePath, voiceDuration);
    }

    TTMessage getVideoMessage(String myself, String pathVideo, int videoLength) {
        return TTMessageBuilder.createVideoMessage(myself, TTSessionTypeEnum.USERS, pathVideo, videoLength);
    }

    TTMessage getCmdMessage(String toUser, String value, Map<String, Object> addition) {
        // The ext is set only for a non-empty map, both as a serialized JSON string and as the map
        // itself.
        TTMessage ttMessage=TTMessageBuilder.createCmdMessage(toUser, TTSessionTypeEnum.USERS, value);
        if(addition!=null){
            if(!addition.isEmpty()){
                ttMessage.setExt(JsonUtils.serialize(addition));
                ttMessage.setExtMap(addition);
            }
        }
        return ttMessage;
    }


    void sendStartChatCmdMessage(String toUser) {
        final JSONObject jsonObject = new JSONObject();
        // The command body is {"appState":"startChatSessionDone"}; setExt then adds the client and
        // skill-group attributes.
        jsonObject.put("appState", "startChatSessionDone");
        sendMessage(setExt(getCmdMessage(toUser, jsonObject.toJSONString(), null)));
    }


    void sendToChangeGroupFinish(String toUser, String newGroupId, String oldGroupId) {
        // The command carries the new group as groupId and the old one as preGroupId.
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("cmd", "toChangeGroupFinish");
        jsonObject.put("groupId", newGroupId);
        jsonObject.put("preGroupId", oldGroupId);
        sendMessage(setExt(getCmdMessage(toUser, jsonObject.toJSONString(), null)));
    }


    /**
     * Messages with no underlying TTMessage are dropped quietly. Each non-null ext entry is copied
     * as a string attribute, and the whole map is also stored as the JSON ext string.
     */
    void sendMessage(KeFuMessage keFuMessage) {
        if (keFuMessage == null) {
            return;
        }
        TTMessage ttMessage = keFuMessage.getTtMessage();
        if (ttMessage == null) {
            return;
        }
        Map map = keFuMessage.getExt();
        if (map != null && !map.isEmpty()) {
            Set<String> set = map.keySet();
            for (String key : set) {
                if (map.get(key) == null) {
                    continue;
                }
                ttMessage.setAttribute(key, map.get(key).toString());
            }
            org.json.JSONObject jsonObject = new org.json.JSONObject(keFuMessage.getExt());
            ttMessage.setExt(jsonObject.toString());
        }
        sendMessage(ttMessage);
    }

    /**
     * Stamps the platform, host app version and a fixed sdk_version, plus the skill group id and
     * display name when KeFuInfo is cached, and returns the same message for chaining.
     */
    private TTMessage setExt(TTMessage message) {
        message.setAttribute("platform", "Android");
        message.setAttribute("app_version", KeFuClient.getInstance().getAppVersionName());
        message.setAttribute("sdk_version", "4.0.3");
        KeFuInfo keFuInfo = KeFuCache.getInstance().getKeFuInfo();
        if (keFuInfo != null) {
            message.setAttribute("skillGroupId", keFuInfo.getGroupId());
            message.setAttribute("skillGroupDisplayName", keFuInfo.getSkillGroupDisplayName());
        }
        return message;
    }

    private void sendMessage(TTMessage message) {
        if (message == null) {
            return;
        }
        TTClient.getInstance().chatManager().sendMessage(message);
    }


    void markAllMessagesAsRead() {
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }

    /**
     * The message must be non-null whenever a conversation is open.
     */
    void markMessageAsRead(TTMessage message) {
        if (conversation != null) {
            conversation.markMessagesAsRead(message.getMsgId());
        }
    }



    /**
     * Holds at most one listener; registering again replaces it.
     */
    private ConnectionListener mConnectionListener;

    /**
     * 注册要求下线监听器
     */
    void registerConnectionListener(ConnectionListener connectionListener) {
        mConnectionListener = connectionListener;
    }

    /**
     * 去掉要求下线监听器
     */
    void removeConnectionListener() {
        if (mConnectionListener != null) {
            mConnectionListener = null;
        }
    }


    private KeFuSessionListener mKeFuSessionListener;

    void registerKeFuSessionListener(KeFuSessionListener listener) {
        mKeFuSessionListener = listener;
    }


    /**
     * Holds a single listener: addMessageListener replaces any earlier one rather than adding to
     * it.
     */
    private KeFuMessageListener mKeFuMessageListener;

    void addMessageListener(KeFuMessageListener listener) {
        mKeFuMessageListener = listener;
    }

    void removeMessageListener() {
        if (mKeFuMessageListener != null) {
            mKeFuMessageListener = null;
        }
    }
    /**
     * Set true only by a successful login and false only by logoutTT; startChat chooses its screen
     * from it.
     */
    private boolean TTIsLogin;
    /**
     * Username from the last successful login, used when the SDK reports no current user.
     */
    private String currentUser = "";

    /**
     * Removing and nulling the message listener makes the next login register a fresh one. The SDK
     * logout and socket disconnect run only while the flag is set, so a second call just clears
     * local state. The app-side listeners and the connection listener stay in place.
     */
    void logoutTT(FragmentActivity activity) {
        if (messageListener != null) {
            TTClient.getInstance().chatManager().removeMessageListener(messageListener);
            messageListener = null;
        }
        conversation = null;
        if(isTTIsLogin()){
            TTClient.getInstance().logout(activity);
            TTSocketManager.getInstance().disconnect(true);
            setTTIsLogin(false);
        }
    }


    String getCurrentUser() {
        // Prefers the SDK's user and falls back to the cached name when the SDK returns null or
        // empty.
        return TextUtils.isEmpty(TTClient.getInstance().getCurrentUser()) ?
                currentUser : TTClient.getInstance().getCurrentUser();
    }

    public boolean isTTIsLogin() {
        return TTIsLogin;
    }

    public void setTTIsLogin(boolean TTIsLogin) {
        this.TTIsLogin = TTIsLogin;
    }

    public KeFuSessionListener getKeFuSessionListener() {
        return mKeFuSessionListener;
    }


    private KeFuMessageListener getKeFuMessageListener() {
        return mKeFuMessageListener;
    }


    public ConnectionListener getConnectionListener() {
        return mConnectionListener;
    }

    /**
     * 在SDK中为该用户创建本地会话
     */
    public void createConversation(String userName) {
        // Must run before markAllMessagesAsRead or markMessageAsRead have any effect.
        conversation = TTClient.getInstance().chatManager().getIMConversation(userName);
    }

    public void ackMessageRead(String from, TTMessage eMessage) {
        // A receipt goes out only for a message still unread; marking it read locally means
        // repeated calls on the same object send at most one receipt.
        if (eMessage != null && eMessage.getStatus() == TTMsgStatusEnum.unread) {
            TTClient.getInstance().chatManager().sendReadMessage(from, eMessage.getMsgId());
            eMessage.setStatus(TTMsgStatusEnum.read);
        }

    }

}
