/*
 * Holds the chat SDK's process-wide settings (SDK key, device id, auth values, app version, host
 * environment) in one lazily created singleton, and turns them into backend requests sent through
 * OkHttpUtils, with replies going to the caller's ResultCallback. Most requests start from a
 * shared map of sdkKey, appVersionName and the SDK version, and then add the call's own fields,
 * leaving out optional ones that are empty. initSDKOptions stores the key and opens the local
 * database, and lazyInitSDK starts the IM helpers once and refreshes the cached input tips. The
 * isStartChat and location fields tie postGeoLocation, setLocation and the session-ending calls
 * together, so a location is posted only while a chat is running.
 */
package com.android.tuhukefu;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.tuhukefu.bean.ApiResponseBean;
import com.android.tuhukefu.bean.ApiResponseBean2;
import com.android.tuhukefu.bean.CommodityInfoBean;
import com.android.tuhukefu.bean.DynamicOrderBean;
import com.android.tuhukefu.bean.DynamicOrderBtnBean;
import com.android.tuhukefu.bean.HistoryMessage;
import com.android.tuhukefu.bean.HostAppExtBean;
import com.android.tuhukefu.bean.InputTipsBean;
import com.android.tuhukefu.bean.InputTipsVersion;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuParams;
import com.android.tuhukefu.bean.KeFuSDKChatType;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.bean.KeFuUserInfo;
import com.android.tuhukefu.bean.LoginInfo;
import com.android.tuhukefu.bean.SatisfactionContent;
import com.android.tuhukefu.bean.ShortcutMenuBean;
import com.android.tuhukefu.callback.ResultCallback;
import com.android.tuhukefu.common.KeFuCache;
import com.android.tuhukefu.common.KeFuURLConstant;
import com.android.tuhukefu.db.DBManager;
import com.android.tuhukefu.db.InputTipsDao;
import com.android.tuhukefu.listener.KeFuGetHostAppExtListener;
import com.android.tuhukefu.listener.TokenListener;
import com.android.tuhukefu.utils.JsonUtils;
import com.android.tuhukefu.utils.OkHttpUtils;
import com.dortemex.android.lib.picker.imagepicker.ImagePicker;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeFuClient {

    /**
     * Defaults to RELEASE. Only setHost changes it, and setHost also passes the new value on to
     * TTClient.
     */
    private HOST host = HOST.RELEASE;

    private String SDK_KEY;
    private String SDK_TYPE;
    private String authorization;
    private String authType;
    private String PC_ID;
    private String appVersionName;
    private String channel;
    private String location;
    /**
     * Set to true by postGeoLocation and back to false by endChatSession and
     * uploadSurveyDialogShow; setLocation posts right away only while it is true.
     */
    private boolean isStartChat;
    private TokenListener tokenListener;//用于调用者刷新token
    private KeFuGetHostAppExtListener hostAppExtListener;
    private UnAuthListener unAuthListener;
    /**
     * Guards lazyInitSDK so the IM SDKs and the input-tip fetch run only once per process.
     */
    private boolean isInit = false;

    private KeFuClient() {
    }

    public boolean isInit() {
        return isInit;
    }

    public HOST getHost() {
        return host;
    }

    public void initTokenListener(TokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    public TokenListener getTokenListener() {
        return tokenListener;
    }

    public void setHost(HOST host) {
        this.host = host;

        // TTClient receives the enum constant's name as a string, for example "TEST" for
        // HOST.TEST.
        TTClient.getInstance().setHost(host.name());
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getSDK_TYPE() {
        return SDK_TYPE;
    }

    public void setSDK_TYPE(String SDK_TYPE) {
        this.SDK_TYPE = SDK_TYPE;
    }

    public String getSDK_KEY() {
        return SDK_KEY;
    }

    public void setSDK_KEY(String SDK_KEY) {
        this.SDK_KEY = SDK_KEY;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPC_ID(String PC_ID) {
        this.PC_ID = PC_ID;
    }

    public String getPC_ID() {
        return PC_ID;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setHostAppExtListener(KeFuGetHostAppExtListener hostAppExtListener) {
        this.hostAppExtListener = hostAppExtListener;
    }

    public UnAuthListener getUnAuthListener() {
        return unAuthListener;
    }

    public void setUnAuthListener(UnAuthListener unAuthListener) {
        this.unAuthListener = unAuthListener;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getAuthType() {
        return authType;
    }

    /**
     * volatile makes sure another thread that reads the field outside the lock sees a fully
     * constructed client.
     */
    private static volatile KeFuClient instance = null;

    /**
     * Double-checked locking: the first null check avoids taking the lock on every call, and the
     * second stops two threads that both passed the first check from each creating a client.
     */
    public static KeFuClient getInstance() {
        if (instance == null) {
            synchronized (KeFuClient.class) {
                if (instance == null) {
                    instance = new KeFuClient();
                }
            }
        }
        return instance;
    }


    public synchronized void initSDKOptions(Application mApplication, String SDK_KEY) {
        // Passes an empty PC_ID, so getLoginInfo leaves out "pcId" and startChatSession leaves out
        // "deviceId", because TextUtils.isEmpty("") is true.
        initSDKOptions(mApplication, SDK_KEY, "");
    }

    /**
     * Each call overwrites SDK_KEY and PC_ID and calls DBManager.init again. The method is
     * synchronized with lazyInitSDK, so the two never run at the same time.
     */
    public synchronized void initSDKOptions(Application mApplication, String SDK_KEY, String PC_ID) {
        this.SDK_KEY = SDK_KEY;
        this.PC_ID = PC_ID;
        DBManager.init(mApplication, "tuhu_kefu.db");
    }

    //懒加载，只初始化一次
    public synchronized void lazyInitSDK(Application mApplication) {
        // The method is synchronized, so concurrent first calls cannot both see false. isInit
        // turns true as soon as the work has started, without waiting for the asynchronous tip
        // download to finish.
        if (!isInit) {
            // 集成环信SDK
            HuanXinKeFuHelper.getInstance().initHXSDK(mApplication);

            // 集成IMSDK
            TTKeFuHelper.getInstance().initSDK(mApplication, TTKeFuHelper.getInstance().getAPP_KEY());

            // Asynchronous: it only starts a request, and any tip rows are written later on an io
            // thread by saveToDB.
            getInputTips();

            isInit = true;

            // Keeps any loader the host app has already set, and installs KeFuImageLoader only
            // when none is present.
            if (ImagePicker.getInstance().getImageLoader() == null) {
                ImagePicker.getInstance().setImageLoader(new KeFuImageLoader());
            }
        }
    }

    /**
     * Base parameters for GET calls. Every value is a String, and the version goes under
     * "sdkVersionCode". Each call builds a new map, so callers can add keys to it freely.
     */
    private Map<String, String> getCommonStringMap() {
        Map<String, String> params = new HashMap<>();
        params.put("sdkKey", SDK_KEY);
        params.put("appVersionName", appVersionName);
        params.put("sdkVersionCode", "4.0.3");
        return params;
    }

    /**
     * Base parameters for JSON POST bodies. The values are Objects so callers can add booleans,
     * numbers and lists, and the version goes under "sdkVersionName" here.
     */
    private Map<String, Object> getCommonObjectMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("sdkKey", SDK_KEY);
        params.put("appVersionName", appVersionName);
        params.put("sdkVersionName", "4.0.3");
        return params;
    }

    public void getLoginInfo(String userId, String userName, String phoneNo, ResultCallback<ApiResponseBean<LoginInfo>> callback) {
        // Each optional field is added only when it is non-empty; for example, a null userName
        // means the query has no "userName" key at all. PC_ID comes from the stored field, not
        // from a parameter.
        Map<String, String> params = getCommonStringMap();

        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }

        if (!TextUtils.isEmpty(userName)) {
            params.put("userName", userName);
        }

        if (!TextUtils.isEmpty(PC_ID)) {
            params.put("pcId", PC_ID);
        }

        if (!TextUtils.isEmpty(phoneNo)) {
            params.put("phoneNo", phoneNo);
        }


        OkHttpUtils.get(KeFuURLConstant.GET_CURRENT_LOGIN_IM_USER, callback, params);
    }

    public void getKeFuInfo(KeFuParams keFuParams, String imUserName, ResultCallback<ApiResponseBean<KeFuInfo>> callback) {
        getKeFuInfo(keFuParams, imUserName, false, callback);
    }

    /**
     * keFuParams is read without a null check, so it must not be null. skipOfflinePersonalService
     * is always sent, even when false. The ext map is turned into a JSON string before it is put
     * in the body.
     */
    public void getKeFuInfo(KeFuParams keFuParams, String imUserName, boolean skipOfflinePersonalService, ResultCallback<ApiResponseBean<KeFuInfo>> callback) {
        Map<String, Object> params = getCommonObjectMap();
        params.put("skillGroupNo", keFuParams.getSkillsGroupId());
        params.put("imUserName", imUserName);
        params.put("entrance", "Android");
        params.put("skipOfflinePersonalService", skipOfflinePersonalService);//true 跳过私人客服

        if (!TextUtils.isEmpty(keFuParams.getChatinfoId())) {
            params.put("chatinfoId", keFuParams.getChatinfoId());
        }

        if (!TextUtils.isEmpty(keFuParams.getChatinfoType())) {
            params.put("chatinfoType", keFuParams.getChatinfoType());
        }

        if (!TextUtils.isEmpty(keFuParams.getSourceText())) {
            params.put("sourceText", keFuParams.getSourceText());
        }

        if (!TextUtils.isEmpty(keFuParams.getSourceUrl())) {
            params.put("sourceUrl", keFuParams.getSourceUrl());
        }

        if (keFuParams.getExt() != null && !keFuParams.getExt().isEmpty()) {
            params.put("ext", JsonUtils.toJsonString(keFuParams.getExt()));
        }

        if (!TextUtils.isEmpty(keFuParams.getEntranceType())) {
            params.put("entranceType", keFuParams.getEntranceType());
        }

        if (!TextUtils.isEmpty(keFuParams.getPageId())) {
            params.put("pageId", keFuParams.getPageId());
        }

        OkHttpUtils.postJson(KeFuURLConstant.GET_IM_USER_BY_SKILL_GROUP_ID, callback, params);

    }

    /**
     * Sends the same skill-group and source fields as getKeFuInfo, plus the current IM user from
     * KeFuManager and a page size of 10 for the history that comes back. keFuInfo may be null, in
     * which case "ext" is left out.
     */
    public void startChatSession(String serviceImUserName, KeFuParams keFuParams, KeFuInfo keFuInfo, ResultCallback<ApiResponseBean<List<HistoryMessage>>> callback) {
        Map<String, Object> params = getCommonObjectMap();
        params.put("customerImUsername", KeFuManager.getInstance().getCurrentUser());
        params.put("serviceImUsername", serviceImUserName);
        params.put("skillGroupNo", keFuParams.getSkillsGroupId());
        params.put("entrance", "Android");
        params.put("pageSize", 10);//历史消息传递

        if (!TextUtils.isEmpty(keFuParams.getChatinfoId())) {
            params.put("chatinfoId", keFuParams.getChatinfoId());
        }

        if (!TextUtils.isEmpty(keFuParams.getChatinfoType())) {
            params.put("chatinfoType", keFuParams.getChatinfoType());
        }

        if (!TextUtils.isEmpty(keFuParams.getSourceText())) {
            params.put("sourceText", keFuParams.getSourceText());
        }

        if (!TextUtils.isEmpty(keFuParams.getSourceUrl())) {
            params.put("sourceUrl", keFuParams.getSourceUrl());
        }

        if (!TextUtils.isEmpty(PC_ID)) {
            params.put("deviceId", PC_ID);
        }

        if (keFuInfo != null && !TextUtils.isEmpty(keFuInfo.getContext())) {
            params.put("ext", keFuInfo.getContext());
        }

        // The host-app listener is asked at call time. city, longitude and latitude are each added
        // on their own, so a blank city does not stop the coordinates from being sent.
        if (hostAppExtListener != null) {
            HostAppExtBean hostAppExtBean = hostAppExtListener.getExt();
            if (hostAppExtBean != null) {
                if (!TextUtils.isEmpty(hostAppExtBean.getCity())) {
                    params.put("city", hostAppExtBean.getCity());
                }

                if (!TextUtils.isEmpty(hostAppExtBean.getLongitude())) {
                    params.put("longitude", hostAppExtBean.getLongitude());
                }

                if (!TextUtils.isEmpty(hostAppExtBean.getLatitude())) {
                    params.put("latitude", hostAppExtBean.getLatitude());
                }
            }

        }

        OkHttpUtils.postJson(KeFuURLConstant.START_CHAT_SESSION, callback, params);
    }

    public void endChatSession(String url, String serviceImUserName, String skillGroupNo) {
        // Clearing the flag first means a later setLocation only stores the value and posts
        // nothing. No callback is passed, so the caller never learns the result.
        isStartChat = false;

        Map<String, Object> params = getCommonObjectMap();
        params.put("customerImUsername", KeFuManager.getInstance().getCurrentUser());
        params.put("serviceImUsername", serviceImUserName);
        params.put("skillGroupNo", skillGroupNo);
        OkHttpUtils.postJson(url, null, params);
    }

    /**
     * Like endChatSession, this ends the started state, but it takes the customer name from the
     * tuhuUuid argument instead of from KeFuManager.
     */
    public void uploadSurveyDialogShow(String tuhuUuid, String serviceImUserName) {
        isStartChat = false;

        Map<String, Object> params = getCommonObjectMap();
        params.put("customerImUsername", tuhuUuid);
        params.put("serviceImUsername", serviceImUserName);
        OkHttpUtils.postJson(KeFuURLConstant.POST_SURVEY_SHOW, null, params);
    }

    /**
     * Sent through get2 with the object map. Here pageSize is the string "10" and
     * skillGroupHistory is a boolean. lastHXMsgId is put in as given, and "sortby" asks for
     * descending order.
     */
    public void getHistoryMessages(String imUserNameTo, String skillGroupNo, String lastHXMsgId, boolean isSkill, ResultCallback<ApiResponseBean<List<HistoryMessage>>> callback) {
        Map<String, Object> params = getCommonObjectMap();
        params.put("customerImUsername", KeFuManager.getInstance().getCurrentUser());
        params.put("serviceImUsername", imUserNameTo);
        params.put("skillGroupNo", skillGroupNo);
        params.put("lastHXMsgId", lastHXMsgId);
        params.put("sortby", "desc");
        params.put("pageSize", "10");
        params.put("skillGroupHistory", isSkill);

        OkHttpUtils.get2(KeFuURLConstant.GET_HISTORY_MESSAGES, callback, params);
    }

    void getSDKChatType(String userId, String skillGroupNo, ResultCallback<ApiResponseBean<KeFuSDKChatType>> callback) {
        Map<String, String> params = getCommonStringMap();
        params.put("skillGroupNo", skillGroupNo);
        params.put("userId", userId);
        OkHttpUtils.get(KeFuURLConstant.GET_SDK_CHAT_TYPE, callback, params);
    }

    /**
     * The URL is built only from SDK_KEY and userId joined by "-". For example, key "k1" and user
     * "u9" give a file named "k1-u9.json". No common parameters are sent.
     */
    void getSDKChatTypeByCatch(String userId, ResultCallback<ApiResponseBean<KeFuSDKChatType>> callback) {
        String url = String.format("https://imsp.kefu-service.example/static/%1$s.json", SDK_KEY + "-" + userId);
        OkHttpUtils.get(url, callback);
    }

    public void getImUserAvatarUrl(String imUserName, ResultCallback<ApiResponseBean<String>> callback) {
        Map<String, String> params = getCommonStringMap();
        params.put("imUserName", imUserName);
        OkHttpUtils.get(KeFuURLConstant.GET_IM_USER_AVATAR_URL, callback, params);
    }

    public void getImUserInfo(String targetImUser, ResultCallback<ApiResponseBean<KeFuUserInfo>> callback) {
        Map<String, String> params = getCommonStringMap();
        params.put("imUserName", targetImUser);
        OkHttpUtils.get(KeFuURLConstant.GET_IM_USER_INFO, callback, params);
    }

    /**
     * 标记聊天已开始，并上报已保存的位置信息（没有位置时不上报）
     */
    public void postGeoLocation() {
        // The flag is set before the empty check, so even with no location yet, a later
        // setLocation call will post at once.
        isStartChat = true;

        if (TextUtils.isEmpty(this.location)) {
            return;
        }

        Map<String, Object> params = getCommonObjectMap();
        params.put("customerImUsername", KeFuManager.getInstance().getCurrentUser());
        params.put("location", location);
        OkHttpUtils.postJson(KeFuURLConstant.Post_Geo_Location, null, params);
    }

    /**
     * 位置数据
     *
     * @param location 位置
     */
    public void setLocation(String location) {
        // The value is always stored. It is posted straight away only when a chat has already
        // started; otherwise postGeoLocation sends it when the chat starts.
        this.location = location;
        if (isStartChat && !TextUtils.isEmpty(location)) {
            postGeoLocation();
        }
    }

    public void getKeyWordListForScore(int score, ResultCallback<ApiResponseBean<List<String>>> callback) {
        Map<String, String> params = getCommonStringMap();
        // The score goes into the string map as text; for example, 4 becomes "4".
        params.put("score", score + "");
        OkHttpUtils.get(KeFuURLConstant.GET_KEY_WORD_LIST_FOR_SCORE, callback, params);
    }

    /**
     * Changes the caller's content object in place, filling in SDK and user fields, then sends it
     * as a fastjson string. The service user is set only when KeFuCache holds a KeFuInfo.
     */
    public void postChatSessionScore(SatisfactionContent content, ResultCallback<ApiResponseBean<String>> callback) {
        content.setSdkKey(this.SDK_KEY);
        content.setAppVersionName(this.appVersionName);
        content.setSdkVersionName("4.0.3");
        content.setCustomerImUsername(KeFuManager.getInstance().getCurrentUser());
        if (KeFuCache.getInstance().getKeFuInfo() != null) {
            content.setServiceImUsername(KeFuCache.getInstance().getKeFuInfo().getImUsername());
        }
        OkHttpUtils.postJson(KeFuURLConstant.POST_CREATE_CHAT_SESSION_SCORE, callback, JSON.toJSONString(content));
    }

    /**
     * postInfo must be a JSON object. Its "imMsgId" and "sdkKey" keys are replaced with the given
     * values. If parsing fails, the exception is printed, nothing is sent and the callback is not
     * called.
     */
    public void postDynamicForm(String url, String postInfo, String imMsgId, ResultCallback<ApiResponseBean<String>> callback) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(postInfo);
            jsonObject.put("imMsgId", imMsgId);
            jsonObject.put("sdkKey", SDK_KEY);
            OkHttpUtils.postJson(url, callback, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void getOfflineKeFuSessionList(String tuhuUuid, List<String> skillGroupNoList, ResultCallback<ApiResponseBean<List<KeFuSession>>> callback) {
        Map<String, Object> params = getCommonObjectMap();
        // A null or empty uuid is sent as "" so the key is always present.
        params.put("tuhuUuid", TextUtils.isEmpty(tuhuUuid) ? "" : tuhuUuid);
        params.put("skillGroupNoList", skillGroupNoList);

        OkHttpUtils.postJson(KeFuURLConstant.GET_OFFLINE_MSG_FOR_SKILL_GROUP, callback, params);
    }

    void getOfflineMessageNum(String tuhuUuid, ResultCallback<ApiResponseBean<String>> callback) {
        Map<String, String> params = getCommonStringMap();
        params.put("tuhuUuid", TextUtils.isEmpty(tuhuUuid) ? "" : tuhuUuid);

        OkHttpUtils.get(KeFuURLConstant.GET_OFFLINE_MSG_COUNT, callback, params);
    }

    public void getAppShortcutMenu(String skillGroupNo, ResultCallback<ApiResponseBean<ShortcutMenuBean>> callback) {
        Map<String, Object> params = getCommonObjectMap();
        params.put("skillGroupNo", skillGroupNo);

        OkHttpUtils.postJson(KeFuURLConstant.GET_APP_SHORTCUT_MENU, callback, params);
    }

    public void getServiceManByPids(String Pids, ResultCallback<String> callback) {
        Map<String, String> params = getCommonStringMap();
        params.put("Pids", Pids);

        OkHttpUtils.get(KeFuURLConstant.GET_SERVICE_MAN_BY_PID, callback, params);
    }

    /**
     * Two steps: first fetch the current tip version and file path, then download the file only
     * when the local table has no row or its first row has a different version. A failed database
     * query leaves oldContent null, which also triggers a download.
     */
    private void getInputTips() {
        OkHttpUtils.get(KeFuURLConstant.GET_APP_INPUT_TIPS, new ResultCallback<ApiResponseBean<InputTipsVersion>>() {
            @Override
            public void onSuccess(ApiResponseBean<InputTipsVersion> data) {
                if (data != null && data.isSuccess() && data.getResult() != null) {
                    InputTipsBean oldContent = null;
                    try {
                        oldContent = InputTipsDao.getInstance().getDAO().queryBuilder().queryForFirst();
                    } catch (SQLException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                    if (oldContent == null || !TextUtils.equals(oldContent.getVersion(), data.getResult().getVersion())) {
                        downloadInputTipsJson(data.getResult().getVersion(), data.getResult().getFilePath());
                    }
                }
            }

            // Failures are ignored, so the tips already stored stay in use.
            @Override
            public void onFailure(Exception e) {

            }
        }, getCommonStringMap());
    }

    /**
     * Nothing happens when the server gives no file path. The file body comes back as a raw string
     * and is handed to saveToDB along with its version.
     */
    private void downloadInputTipsJson(final String version, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        OkHttpUtils.get(filePath, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                saveToDB(data, version);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs on the RxJava io scheduler with no subscriber callbacks, so the network callback thread
     * is never blocked on the database. Existing rows are deleted before the array is parsed, so
     * after a successful run the table holds only the new version's tips.
     */
    private void saveToDB(final String jsonStr, final String version) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        InputTipsDao.getInstance().deleteAll();
                        JSONArray jsonArray = new JSONArray(jsonStr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each array element's "typeahead" text becomes one row whose id is
                            // the element's index. Elements with empty text are skipped, so for
                            // example elements 0 and 2 give ids 0 and 2 with a gap at 1.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                String content = jsonObject.optString("typeahead");
                                if (!TextUtils.isEmpty(content)) {
                                    InputTipsBean inputTipsBean = new InputTipsBean();
                                    inputTipsBean.setId(i);
                                    inputTipsBean.setContent(content);
                                    inputTipsBean.setVersion(version);
                                    InputTipsDao.getInstance().addOrUpdate(inputTipsBean);
                                }
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Sends only the current IM user from KeFuManager along with the common parameters.
     */
    public void getLeastServiceImName(ResultCallback<ApiResponseBean<KeFuInfo>> callback) {
        Map<String, String> params = getCommonStringMap();
        params.put("customerImUserName", KeFuManager.getInstance().getCurrentUser());
        OkHttpUtils.get(KeFuURLConstant.GET_LEAST_SERVICE_IM_NAME, callback, params);
    }

    public void getCommodityInfo(String pid, String activityId, ResultCallback<ApiResponseBean2<CommodityInfoBean>> callback) {
        Map<String, String> params = getCommonStringMap();
        // userId and cityName are added only when KeFuManager holds params; pid and activityId are
        // always put in, even when null.
        KeFuParams keFuParams = KeFuManager.getInstance().getKeFuParams();
        if (keFuParams != null) {
            params.put("userId", keFuParams.getUserId());
            params.put("cityName", keFuParams.getCityName());
        }
        params.put("pid", pid);
        params.put("activityId", activityId);
        OkHttpUtils.get(KeFuURLConstant.GET_COMMODITY_INFO, callback, params);
    }

    /**
     * Builds the same fields as getKeFuInfo except skipOfflinePersonalService and pageId, and
     * posts them to GET_H5_URL. keFuParams must not be null.
     */
    public void getDegradationUrl(KeFuParams keFuParams, String imUserName, ResultCallback<ApiResponseBean<String>> callback) {
        Map<String, Object> params = getCommonObjectMap();
        params.put("skillGroupNo", keFuParams.getSkillsGroupId());
        params.put("imUserName", imUserName);
        params.put("entrance", "Android");

        if (!TextUtils.isEmpty(keFuParams.getChatinfoId())) {
            params.put("chatinfoId", keFuParams.getChatinfoId());
        }

        if (!TextUtils.isEmpty(keFuParams.getChatinfoType())) {
            params.put("chatinfoType", keFuParams.getChatinfoType());
        }

        if (!TextUtils.isEmpty(keFuParams.getSourceText())) {
            params.put("sourceText", keFuParams.getSourceText());
        }

        if (!TextUtils.isEmpty(keFuParams.getSourceUrl())) {
            params.put("sourceUrl", keFuParams.getSourceUrl());
        }

        if (keFuParams.getExt() != null && !keFuParams.getExt().isEmpty()) {
            params.put("ext", JsonUtils.toJsonString(keFuParams.getExt()));
        }

        if (!TextUtils.isEmpty(keFuParams.getEntranceType())) {
            params.put("entranceType", keFuParams.getEntranceType());
        }

        OkHttpUtils.postJson(KeFuURLConstant.GET_H5_URL, callback, params);

    }

    // 获取动态订单列表
    public void getDynamicOrderList(String sceneType,String userId, ResultCallback<ApiResponseBean2<DynamicOrderBean>> callback) {
        Map<String, Object> params = getCommonObjectMap();
        params.put("sceneType", sceneType);
        params.put("userId",userId);
        // This endpoint gets the lowercase "android" under channelSource, while the chat calls
        // send "Android" under entrance.
        params.put("channelSource", "android");
        OkHttpUtils.postJson(KeFuURLConstant.GET_DYNAMIC_ORDER_LIST, callback, params);
    }

    // 获取跳转链接
    public void getJumpUrl(String sceneType,String userId,String orderId, ResultCallback<ApiResponseBean2<DynamicOrderBtnBean>> callback) {
        Map<String, Object> params = getCommonObjectMap();
        params.put("sceneType", sceneType);
        params.put("orderId",orderId);
        params.put("userId",userId);
        params.put("channelSource", "android");
        OkHttpUtils.postJson(KeFuURLConstant.GET_JUMP_URL, callback, params);
    }

    //上传神策数据埋点
    public void uploadSensorLog(String eventName, Map<String, Object> properties, ResultCallback<ApiResponseBean<String>> callback){
        Map<String, Object> params = getCommonObjectMap();
        params.put("properties",properties);
        params.put("eventName",eventName);
        OkHttpUtils.postJson(KeFuURLConstant.UPLOAD_SENSOR_LOG, callback, params);
    }

    /**
     * setHost passes these constant names to TTClient, so renaming a constant changes the string
     * TTClient receives.
     */
    public enum HOST {
        RELEASE, WORK, MASTER, TEST
    }
}
