/*
 * Sends chat-screen analytics events through KeFuClient.uploadSensorLog from one shared instance.
 * The public track methods build a property map, and track stamps it with the user id and the
 * current chat session id before uploading. While no session id is set, the upload is delayed by
 * 100 ms. Menu exposures are de-duplicated per session and content in two maps that init empties.
 * onCreate runs init, and onDestroy cancels pending delayed uploads and drops the Handler.
 */
package com.android.tuhukefu.utils.track;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SensorUtil implements SensorLogLifeCycle {

    public volatile static SensorUtil mInstance = null;

    /**
     * Both the check and the creation happen under the class lock, so concurrent first calls get
     * the same instance.
     */
    public static SensorUtil getInstance() {
        synchronized (SensorUtil.class) {
            if (mInstance == null) {
                mInstance = new SensorUtil();
            }
            return mInstance;
        }
    }

    private SensorUtil() {

    }

    public void updateChatSessionId(String chatSessionId) {
        this.chatSessionId = chatSessionId;
    }


    /**
     * Creates the two exposure maps if missing and empties them, so every menu item can be
     * reported once again.
     */
    public void init() {
        if (guessYouIssueMenuId == null) {
            guessYouIssueMenuId = new HashMap<>();
        }
        if (helpMenuId == null) {
            helpMenuId = new HashMap<>();
        }
        guessYouIssueMenuId.clear();
        helpMenuId.clear();
    }

    /**
     * Read by track at call time and again inside the delayed upload; updateChatSessionId sets it.
     */
    public String chatSessionId;

    //统计 获取的帮助菜单数据
    public static int MENU_TYPE_HELP = 1;
    public static int MENU_TYPE_GUESS = 2;
    private Map<String, List<String>> guessYouIssueMenuId;
    private Map<String, List<String>> helpMenuId;

    private Handler handler;

    /**
     * 神策 曝光事件
     *
     * @param properties
     */
    public void trackShowElement(Context context, Map<String, Object> properties) {
        track(context, "showElement", properties);
    }

    /**
     * Reports a menu item's exposure once per session and content: type HELP records into
     * guessYouIssueMenuId, type GUESS into helpMenuId, and any other type returns without
     * tracking. Example: the first call for session s1 and content A sends an event, and a repeat
     * call for s1 and A sends nothing.
     */
    public void trackMenuShowElement(Context context, int type, String sessionId, String content) {

        Map<String, List<String>> mapList;
        if (type == MENU_TYPE_HELP) {
            if (guessYouIssueMenuId == null) {
                guessYouIssueMenuId = new HashMap<>();
            }
            mapList = guessYouIssueMenuId;
        } else if (type == MENU_TYPE_GUESS) {
            if (helpMenuId == null) {
                helpMenuId = new HashMap<>();
            }
            mapList = helpMenuId;
        } else {
            return;
        }

        if (!exitMsg(mapList, sessionId, content)) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("content", content);
            if (type == MENU_TYPE_HELP) {
                properties.put("elementID", "IMCSmenu");
            } else if (type == MENU_TYPE_GUESS) {
                properties.put("elementID", "IMCSguessquestion");
            } else {
                properties.put("elementID", "");
            }
            trackShowElement(context, properties);
        }
    }

    /**
     * Returns true if content is already listed under sessionId. Otherwise it records the content,
     * adding a new list for an unseen session, and returns false. The check and the recording
     * happen in one pass, so callers track only on false.
     */
    private boolean exitMsg(Map<String, List<String>> listMap, String sessionId, String content) {
        boolean needAddSession = true;
        Iterator<String> iterator = listMap.keySet().iterator();
        while (iterator.hasNext()) {
            String id = iterator.next();
            if (sessionId.equals(id)) {
                List<String> messageIds = listMap.get(id);
                if (messageIds == null) {
                    messageIds = new ArrayList<>();
                }
                //判断此条消息是否已经上传
                for (String msgId : messageIds) {
                    if (content.equals(msgId)) {
                        return true;
                    }
                }
                //此条消息未上传进行上传
                messageIds.add(content);
                needAddSession = false;
            }
        }
        if (needAddSession) {
            List<String> messageIds = new ArrayList<>();
            messageIds.add(content);
            listMap.put(sessionId, messageIds);
        }
        return false;
    }

    /**
     * 神策 点击事件
     */
    public void trackClickElement(Context context, int type, String elementContent) {
        // Types other than the two menu constants are sent with an empty elementID.
        Map<String, Object> map = new HashMap<>();
        map.put("content", elementContent);
        if (type == MENU_TYPE_HELP) {
            map.put("elementID", "IMCSmenu");
        } else if (type == MENU_TYPE_GUESS) {
            map.put("elementID", "IMCSguessquestion");
        } else {
            map.put("elementID", "");
        }
        track(context, "clickElement", map);
    }

    /**
     * 神策 链接打开事件
     */
    public void trackSkipAction(Context context, String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("targetURL", url);
        track(context, "skipAction", map);
    }

    /**
     * 神策 接口上传
     *
     * @param eventName
     * @param properties
     */
    public void track(Context context, final String eventName, Map<String, Object> properties) {
        // A null map is replaced by a new one; a map passed in is modified in place with the three
        // identity keys.
        if (properties == null) {
            properties = new HashMap<>();
        }

        properties.put("userId", KeFuManager.getInstance().getKeFuParams().getUserId());
        properties.put("distinctID", KeFuManager.getInstance().getKeFuParams().getUserId());
        properties.put("chatSessionId", StringUtils.getStrNotNull(chatSessionId));

        // The session id in the map is read again when the delayed upload runs, so an id set by
        // updateChatSessionId in the meantime is sent.
        if (TextUtils.isEmpty(chatSessionId)) {
            //会话id为空时 延迟 100 毫秒上传
            if (handler == null) {
                // Created on the first delayed call, so later posts go to the looper of the thread
                // that made that call.
                handler = new Handler();
            }
            final Map<String, Object> finalProperties = properties;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalProperties.put("chatSessionId", StringUtils.getStrNotNull(chatSessionId));
                    uploadLog(eventName, finalProperties);
                }
            }, 100);
        } else {
            uploadLog(eventName, properties);
        }
    }

    /**
     * Success and failure results are both ignored, so a failed upload is neither retried nor
     * reported.
     */
    public void uploadLog(String eventName, Map<String, Object> properties) {
        KeFuClient.getInstance().uploadSensorLog(eventName, properties, new ResultCallback<ApiResponseBean<String>>() {
            @Override
            public void onSuccess(ApiResponseBean<String> response) {

            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    @Override
    public void onCreate() {
        init();
    }

    @Override
    public void onDestroy() {
        // Removing all callbacks discards delayed uploads still waiting for a session id, so those
        // events are never sent; the next delayed call creates a new Handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
