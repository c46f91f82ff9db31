/*
 * Wraps the Hyphenate EMClient singleton for the customer-service chat: it configures the client,
 * logs in and out, builds outgoing messages and routes incoming ones. A successful login sets the
 * login flag, records the user and registers one message listener and one connection listener.
 * Those listeners turn SDK callbacks into KeFuMessage and KeFuSession objects and pass them to the
 * registered KeFuMessageListener, KeFuSessionListener and ConnectionListener. Incoming messages
 * update sessions through onKeFuSessionChange, which stores them via KeFuSessionDao. Both logoutHX
 * variants undo that registration, clear the flag and the current conversation, and call the SDK
 * logout only when the client reports a prior login.
 */
package com.android.tuhukefu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.tuhukefu.bean.GoodsBean;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.callback.IMLogOutCallBack;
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
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 环信客服工具类
 * The huan xin class KeFu tools class details
 */
public class HuanXinKeFuHelper {

    /**
     * 环信单例
     */
    private static volatile HuanXinKeFuHelper instance;

    /**
     * 登录成功时记录的用户名，EMClient.getInstance().getCurrentUser()为空时使用
     */
    private String currentUser = "";

    /**
     * IM是否登录
     */
    private boolean HXIsLogin;

    /**
     * 负责处理消息的对象
     */
    private EMConversation conversation;

    /**
     * 连接监听
     */
    private ConnectionListener mConnectionListener;

    /**
     * 消息会话监听
     */
    private KeFuSessionListener mKeFuSessionListener;

    /**
     * 消息监听
     */
    private KeFuMessageListener mKeFuMessageListener;

    /**
     * 环信消息监听回调
     */
    private EMMessageListener messageListener;

    /**
     * 环信连接监听
     */
    private  EMConnectionListener connectionListener;

    /**
     * 初始化环信设置
     * @param application
     */
    void initHXSDK(Application application) {
        // EMClient.init is the single call that applies these options, so every option must be set
        // before it. Auto-login is off, so a session exists only after login below succeeds, and
        // messages are ordered by local time rather than server time.
        EMOptions options = new EMOptions();
        // 默认添加好友时，是不需要验证的，改成需要验证
        options.setAcceptInvitationAlways(false);
        //自动传输附件并下载缩略图
        options.setAutoTransferMessageAttachments(true);
        options.setAutoDownloadThumbnail(true);
        options.setSortMessageByServerTime(false);
        //关闭自动登录
        options.setAutoLogin(false);
        options.allowChatroomOwnerLeave(true);
        //退出群组时删除消息
        options.setDeleteMessagesAsExitGroup(true);
        options.setAutoAcceptGroupInvitation(true);
        //使用Https安全连接
        options.setUsingHttpsOnly(true);
        EMClient.getInstance().init(application, options);
    }

    /**
     * 切换appKey
     */
    boolean changeAppKey(String appKey){
        // Returns true when the key already matches the configured one or the switch succeeds. It
        // returns false only when changeAppkey throws, and that exception is printed and
        // swallowed. TextUtils.equals treats two nulls as equal, so a null key with no configured
        // key skips the switch.
        if(!TextUtils.equals(EMClient.getInstance().getOptions().getAppKey(),appKey)){
            try {
                EMClient.getInstance().changeAppkey(appKey);
                return true;
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }else{
            return true;
        }
        return false;
    }

    /**
     * 通过源头来跳转
     */
     void startHXChat(Context context,KeFuParams params,KeFuInfo keFuInfo) {
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context. The params
        // extra goes to both screens, but keFuInfo is attached only when the raw HXIsLogin field
        // is set. Otherwise the login screen opens instead. isHXIsLogin is not used here, so the
        // SDK's own login state is not consulted.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.putExtra("params",params);
         if(HXIsLogin){
             intent.putExtra("keFuInfo", keFuInfo);
             intent.setClass(context, TuHuKeFuActivity.class);
         } else {
             intent.setClass(context, TuHuKeFuLoginActivity.class);
         }
         context.startActivity(intent);
        //退出当前Activity
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            if(!activity.isFinishing()){
                activity.finish();
            }
        }
    }

    /**
     * IM登录
     *
     * @param username
     * @param password
     */
    void login(final String username, final String password, final KeFuIMLoginCallBack loginCallBack) {
        // loginCallBack must be non-null, because every path calls it without a check. If the
        // client or its private chat config is missing, the call fails at once and is tracked with
        // a fixed reason, without reaching the SDK.
        EMClient instance = EMClient.getInstance();
        if(instance == null || instance.getChatConfigPrivate() == null){
            loginCallBack.onFailure();
            KeFuCommonUtils.trackForLogin("huanxin",
                    username, "","failure","client为空");
            return;
        }
        EMClient.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The flag and currentUser are set before the caller is notified, so isHXIsLogin
                // and getCurrentUser already reflect the login inside the caller's onSuccess. The
                // listeners are attached only after that.
                setHXIsLogin(true);
                currentUser = username;
                loginCallBack.onSuccess();
                //初始化监听
                initListener();
                KeFuCommonUtils.trackForLogin("huanxin",
                        username,"","success","");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // The tracking record joins the code and message with no separator; for example,
                // code 5 with message "x" is recorded as "5x".
                loginCallBack.onFailure();
                KeFuCommonUtils.trackForLogin("huanxin",
                        username,"","failure",code + message);
            }
        });
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // 注册一个接收消息的Listener,用来监测获取新消息
        if(messageListener == null){
            // The listener objects are built once and kept in fields, but both add calls run on
            // every login. logoutHX nulls the fields, so the next login builds new instances.
            messageListener = new EMMessageListener() {
                @Override
                public void onMessageReceived(List<EMMessage> messages) {
                    // Conversion may give null or an empty list, and in that case neither the
                    // message listener nor any session is touched.
                    List<KeFuMessage> keFuMessages = KeFuMessageHelper.EMMessageToKeFuMessages(messages);
                    if(keFuMessages == null || keFuMessages.isEmpty()){
                        return;
                    }
                    if(getKeFuMessageListener() != null){
                        getKeFuMessageListener().onMessageReceived(keFuMessages);
                    }
                    // Each converted message is mapped to a session, and messages without one are
                    // skipped. The notification argument is true only for received messages, so a
                    // message sent from this device never asks for a status-bar notification.
                    for(KeFuMessage message : keFuMessages){
                        final KeFuSession keFuSession = KeFuMessageHelper.getKeFuSessionByKeFuMessage(message);
                        //即使没有监听器，我们可以显示通知
                        if(keFuSession == null){
                            continue;
                        }
                        onKeFuSessionChange(true,
                                message.getDirect() == KeFuMessage.Direct.RECEIVE, keFuSession);
                    }
                }

                @Override
                public void onCmdMessageReceived(List<EMMessage> messages) {
                    if(getKeFuMessageListener() != null){
                        // Command messages are only forwarded to the message listener. Unlike
                        // normal messages, they never update sessions or unread counts.
                        getKeFuMessageListener().onCmdMessageReceived(KeFuMessageHelper.EMMessageToKeFuMessages(messages));
                    }
                }

                @Override
                public void onMessageRead(List<EMMessage> messages) {

                }

                @Override
                public void onMessageDelivered(List<EMMessage> messages) {

                }

                @Override
                public void onMessageRecalled(List<EMMessage> messages) {

                }

                @Override
                public void onMessageChanged(EMMessage message, Object change) {
                    if(getKeFuMessageListener() != null){
                        getKeFuMessageListener().onMessageChanged(KeFuMessageHelper.EMMessageTransformKeFuMessage(message),change);
                    }
                }
            };
        }
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        if(connectionListener == null) {
            connectionListener = new EMConnectionListener() {
                @Override
                public void onConnected() {

                }

                @Override
                public void onDisconnected(int error) {
                    // Only the login-on-another-device code is handled; other disconnect codes do
                    // nothing here. Both app listeners are told first. The helper then logs out
                    // with an empty callback, which also unregisters these SDK listeners.
                    if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                        if (getConnectionListener() != null) {
                            getConnectionListener().userLoginAnotherDevice();
                        }
                        if(getKeFuSessionListener() != null){
                            getKeFuSessionListener().interfaceDisconnected();
                        }
                        logoutHX(new IMLogOutCallBack() {
                            @Override
                            public void onEnd() {

                            }
                        });
                    }
                }
            };
        }
        EMClient.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * 及时同步会话的变化
     * @param fromMessage 是否从消息监听中回调
     * @param needShowNotification 是否需要在状态栏显示
     * @param keFuSession 会话
     */
    void onKeFuSessionChange(boolean fromMessage,boolean needShowNotification,KeFuSession keFuSession){
        // When fromMessage is true, a null session is ignored. When it is false, the session goes
        // straight to the session listener, even if null, and is not stored. Example: a received
        // message whose session has unread count 2, with no message listener, becomes count 3 with
        // the notification flag set true. With a message listener present, the count stays 2 and
        // the flag is cleared.
        if(fromMessage){
            if(keFuSession == null){
                return;
            }
            //没有消息监听时显示通知并累加未读数
            if(getKeFuMessageListener() == null){
                keFuSession.setNeedShowNotificationBar(needShowNotification);
                keFuSession.setUnreadCount(keFuSession.getUnreadCount() + 1);
            }else{
                keFuSession.setNeedShowNotificationBar(false);
            }
            // The session is stored before the session listener runs, so a listener that reads
            // KeFuSessionDao sees the updated unread count.
            KeFuSessionDao.getInstance().addOrUpdate(keFuSession);
            if(getKeFuSessionListener() != null){
                getKeFuSessionListener().onSessionChange(keFuSession);
            }
        }else{
            if(getKeFuSessionListener() != null){
                getKeFuSessionListener().onSessionChange(keFuSession);
            }
        }
    }

    /**
     * 创建环信会话对象
     * @param toChatUsername 会话ID
     */
    void createConversation(String toChatUsername){
        // Passing true creates the conversation locally when it does not exist. The field is
        // shared with the mark-as-read methods and reset to null by logoutHX.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, EMConversation.EMConversationType.Chat,true);
    }

    /**
     * 获取环信图片信息
     */
    EMMessage getImageMessage(String to,String imagePath,boolean isSendOriginalImage){
        return EMMessage.createImageSendMessage(imagePath,isSendOriginalImage,to);
    }

    /**
     * 环信文本类型我消息
     * @param to        消息对象
     * @param txt       消息内容
     * @return
     */
    EMMessage getTextMessage(String to, String txt){
        // Null or empty text gives null instead of a message, so callers must handle a null
        // result.
        if(TextUtils.isEmpty(txt)){
            return null;
        }
        return EMMessage.createTxtSendMessage(txt,to);
    }

    /**
     * 语音类型消息
     */
    EMMessage getVoiceMessage(String to,String filePath,int voiceTimeLength){
        return EMMessage.createVoiceSendMessage(filePath,voiceTimeLength,to);
    }

    /**
     * 视屏类型
     */
    EMMessage getVideoMessage(String to,String videoString,String thumbPath,int videoLength){
      return EMMessage.createVideoSendMessage(videoString,thumbPath,videoLength,to);
    }

    /**
     * 获取商品信息
     */
    EMMessage getGoodsCardMessage(GoodsBean goodsBean){
        // The card is a TXT message with no body. Its goods data travels as a JSON string in the
        // goods_card attribute. Its status is set to SUCCESS at once, and no recipient is set
        // here.
        EMMessage goodsCard = EMMessage.createSendMessage(EMMessage.Type.TXT);
        goodsCard.setAttribute("goods_card", JsonUtils.serialize(goodsBean));
        goodsCard.setStatus(EMMessage.Status.SUCCESS);
        return goodsCard;
    }

    /**
     * 透传消息
     */
    EMMessage getCmdMessage(String to,Map<String, Object> param){
        // A null or empty map gives null. Otherwise fastjson serialises the whole map into the
        // command action; for example, a one-entry map {a=1} becomes {"a":1}.
        if(param == null || param.isEmpty()){
            return null;
        }
        EMMessage cmdMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(JSON.toJSONString(param));
        cmdMessage.setTo(to);
        cmdMessage.addBody(cmdBody);
        return cmdMessage;
    }

    /**
     * 用于外层通知开始优雅的发送消息给用户
     * @param to          消息对象
     */
    void sendStartChatCmdMessage(String to){
        // The action is the JSON text {"appState":"startChatSessionDone"}. setExt adds platform,
        // version and skill-group attributes, and being CMD the message goes through
        // chatManager().sendMessage.
        EMMessage cmdMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
        JSONObject data = new JSONObject();
        data.put("appState", "startChatSessionDone");
        String action = data.toJSONString();

        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMessage.setTo(to);
        cmdMessage.addBody(cmdBody);
        sendMessage(setExt(cmdMessage));
    }

    /**
     * 在进线事件处理完毕之后，建议服务器构建发送本消息，以通知接待组刷新相关接待状态
     * @param to
     * @param targetSkillGroupId        目标技能组的id
     * @param previousSkillGroupId      上个技能组的id
     */
    void sendToChangeGroupFinish(String to,String targetSkillGroupId,String previousSkillGroupId){
        EMMessage cmdMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);

        // The action JSON carries cmd, groupId and preGroupId. By default fastjson leaves out null
        // values, so a null previous group id drops that key.
        JSONObject data = new JSONObject();
        data.put("cmd","toChangeGroupFinish");
        data.put("groupId",targetSkillGroupId);
        data.put("preGroupId",previousSkillGroupId);
        String action = data.toJSONString();

        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMessage.setTo(to);
        cmdMessage.addBody(cmdBody);
        sendMessage(setExt(cmdMessage));
    }

    /**
     * 发送消息
     * @param keFuMessage
     */
    void sendMessage(KeFuMessage keFuMessage){
        // A null wrapper or a wrapper with no EMMessage is ignored without error.
        if(keFuMessage == null){
            return;
        }
        EMMessage message = keFuMessage.getEmMessage(); 
        if(message == null){
            return;
        }
        //添加外接属性
        Map<String, Object> externMap = keFuMessage.getExt();
        // Extension values are written as strings via toString. Null values are skipped, so they
        // neither throw nor overwrite an attribute. For example, ext {orderId=42, note=null} sets
        // only orderId to "42".
        if(externMap != null && !externMap.isEmpty()){
            Set<String> keySet = externMap.keySet();
            for(String key : keySet){
                if(externMap.get(key) == null){
                    continue;
                }
                message.setAttribute(key,externMap.get(key).toString());
            }
        }
        sendMessage(message);
    }

    /**
     * 环信初始化外接属性
     * @param emMessage         环信消息
     */
    private EMMessage setExt(EMMessage emMessage){
        // These attributes are added to each command message built in this class. The two
        // skill-group fields are added only when KeFuCache holds a KeFuInfo.
        emMessage.setAttribute("platform","Android");
        emMessage.setAttribute("app_version",KeFuClient.getInstance().getAppVersionName());
        emMessage.setAttribute("sdk_version","4.0.3");
        KeFuInfo keFuInfo = KeFuCache.getInstance().getKeFuInfo();
        if (keFuInfo != null) {
            emMessage.setAttribute("skillGroupId",keFuInfo.getGroupId());
            emMessage.setAttribute("skillGroupDisplayName",keFuInfo.getSkillGroupDisplayName());
        }
        return emMessage;
    }


    /**
     * 发送消息
     * @param message           环信消息
     */
    private void sendMessage(EMMessage message){
        // Only CMD messages go through chatManager().sendMessage. Every other type is passed to
        // saveMessage, which writes it into the SDK's local conversation store.
        if(message == null){
            return;
        }
        if(message.getType() == EMMessage.Type.CMD){
            EMClient.getInstance().chatManager().sendMessage(message);
        }else{
            EMClient.getInstance().chatManager().saveMessage(message);
        }
    }

    /**
     * 设置会话内的所有消息为已读
     */
    void markAllMessagesAsRead() {
        // Both read-marking methods do nothing until createConversation has set the conversation.
        if(conversation != null) {
            conversation.markAllMessagesAsRead();
        }
    }

    /**
     * 标记会话中的某一条消息为已读
     */
    void markMessageAsRead(EMMessage message){
        if(conversation != null){
            // message must be non-null whenever a conversation exists, because its id is read
            // directly.
            conversation.markMessageAsRead(message.getMsgId());
        }
    }


    /**
     * 告知服务器这条消息为已读消息
     */
    void ackMessageRead(EMMessage message){
        try {
            // Sends a read receipt to the sender of the given message. SDK exceptions are printed
            // and swallowed, so the caller gets no sign of failure.
            EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(),message.getMsgId());
        } catch (HyphenateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each register or add method holds a single listener, so a later call replaces the earlier
     * one instead of adding to it.
     */
    void registerConnectionListener(ConnectionListener connectionListener){
        this.mConnectionListener = connectionListener;
    }

    /**
     * The remove methods only null the field. The SDK listeners stay registered and find no app
     * listener to forward to.
     */
    void removeConnectionListener(){
        if(mConnectionListener != null){
            mConnectionListener = null;
        }
    }

    /**
     * 注册会话监听
     */
    void registerKeFuSessionListener(KeFuSessionListener keFuSessionListener){
        this.mKeFuSessionListener = keFuSessionListener;
    }

    /**
     * 添加消息监听
     */
    void addMessageListener(KeFuMessageListener keFuMessageListener){
        this.mKeFuMessageListener = keFuMessageListener;
    }

    void removeMessageListener(){
        if(mKeFuMessageListener != null){
            mKeFuMessageListener = null;
        }
    }

    /**
     * 移除环信监听并退出登录
     */
    void logoutHX(){
        // Same teardown as the callback variant below. The true argument asks the SDK to unbind
        // the device token during logout.
        if(messageListener != null){
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
            messageListener = null;
        }
        if(connectionListener != null){
            EMClient.getInstance().removeConnectionListener(connectionListener);
            connectionListener = null;
        }
        setHXIsLogin(false);
        conversation = null;
        //仅在登录过时退出环信
        if(EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().logout(true);
        }
    }

    /**
     * onEnd is reached whether the SDK logout succeeds or fails, and at once when there was no
     * prior login. A null callBack is allowed.
     */
    void logoutHX(final IMLogOutCallBack callBack){
        if(messageListener != null){
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
            messageListener = null;
        }
        if(connectionListener != null){
            EMClient.getInstance().removeConnectionListener(connectionListener);
            connectionListener = null;
        }
        setHXIsLogin(false);
        conversation = null;
        //仅在登录过时退出环信
        if(EMClient.getInstance().isLoggedInBefore()) {
            EMClient.getInstance().logout(true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    if(callBack != null){
                        callBack.onEnd();
                    }
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {
                    if(callBack != null){
                        callBack.onEnd();
                    }
                }
            });
        }else{
            if(callBack != null){
                callBack.onEnd();
            }
        }
    }

    /**
     * 获取当前登录用户
     */
    String getCurrentUser(){
        // Prefers the SDK's current user. When the SDK reports none, it falls back to the name
        // recorded by the last successful login, a field that starts empty.
        return TextUtils.isEmpty(EMClient.getInstance().getCurrentUser()) ? currentUser : EMClient.getInstance().getCurrentUser();
    }

    /**
     * 获取是否登录
     */
    public boolean isHXIsLogin() {
        // Needs both the local flag and the SDK's record of a prior login, so the flag alone
        // cannot report a session the SDK no longer has.
        return HXIsLogin && EMClient.getInstance().isLoggedInBefore();
    }

    private void setHXIsLogin(boolean HXIsLogin) {
        this.HXIsLogin = HXIsLogin;
    }

    public KeFuSessionListener getKeFuSessionListener(){
        return mKeFuSessionListener;
    }

    private KeFuMessageListener getKeFuMessageListener(){
        return mKeFuMessageListener;
    }

    public ConnectionListener getConnectionListener(){
        return mConnectionListener;
    }

    /**
     * 获取单例
     */
    public static HuanXinKeFuHelper getInstance(){
        // Double-checked locking: the volatile field makes other threads see a fully built
        // instance, and the lock stops two threads from each building one.
        if(instance == null){
            synchronized (HuanXinKeFuHelper.class){
                if(instance == null){
                    instance = new HuanXinKeFuHelper();
                }
            }
        }
        return instance;
    }

    private HuanXinKeFuHelper(){

    }
}
