/*
 * Singleton entry point that starts the Sensors Data SDK from a THTrackConfig and enriches events
 * before handing them to the base class. init maps the config onto Sensors debug mode and
 * auto-track types, creates a PageAutoTrackHelper when page view or stay tracking is requested,
 * and installs a listener that forwards reported events to RTTrackManager. track adds the page
 * instance id and per-page public properties for interaction-like event names, routes through the
 * test hook in test mode, and otherwise adds a logid; init must run first so mTrackConfig and
 * mContext are set.
 */
package com.dortemex.android.lib.track;

import android.content.Context;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.listener.SAEventListener;
import com.dortemex.android.lib.track.ta.RTTrackManager;
import com.dortemex.android.lib.track.test.ITrackTestAPI;
import com.dortemex.android.lib.track.test.ITrackTestCallback;
import com.dortemex.android.lib.track.util.SharedPreferencesUtil;
import com.dortemex.android.lib.track.util.THTrackUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class THTrackSDK extends THTrackBaseSDK {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static THTrackSDK instance;

    private PageAutoTrackHelper mPageViewAutoTrackHelper;
    private List<String> mPageViewOutsideKeys;
    private ITrackTestAPI mITrackTestAPI;

    /**
     * Per-page public properties keyed by page instance id; entries stay until removed, and track
     * merges them into events for that page.
     */
    public LinkedHashMap<String, JSONObject> pagePublicPropertiesCache = new LinkedHashMap<>();

    /**
     * Returns null for an empty or null id, or for an id never cached.
     */
    public JSONObject getPagePublicPropertiesByPage(String pageInstanceId) {
        if (TextUtils.isEmpty(pageInstanceId)) {
            return null;
        }
        return pagePublicPropertiesCache.get(pageInstanceId);
    }


    /**
     * Empty ids are ignored; a repeated id replaces the earlier properties.
     */
    public void putPagePublicPropertiesToCache(String pageInstanceId, JSONObject properties) {
        if (TextUtils.isEmpty(pageInstanceId)) {
            return;
        }
        pagePublicPropertiesCache.put(pageInstanceId, properties);
    }

    public void removePagePublicPropertiesToCache(String pageInstanceId) {
        if (TextUtils.isEmpty(pageInstanceId)) {
            return;
        }
        pagePublicPropertiesCache.remove(pageInstanceId);
    }

    public static THTrackSDK getInstance() {
        if (instance == null) {
            synchronized (THTrackSDK.class) {
                if (instance == null) {
                    instance = new THTrackSDK();
                }
            }
        }
        return instance;
    }

    public THTrackConfig getTrackConfig() {
        return mTrackConfig;
    }

    /**
     * Shortcut with debug mode off and every other option at its default, which enables only app
     * start and app end auto-tracking.
     */
    public void init(Context context, String serverURL) {
        THTrackConfig trackConfig = new THTrackConfig(serverURL, THDebugMode.DEBUG_OFF);
        init(context, trackConfig);
    }

    public void init(Context context, THTrackConfig trackConfig) {
        mContext = context;
        mTrackConfig = trackConfig;
        // Session id derived from the device id and the app-start event value.
        mSid = THTrackUtil.getMd5Id(trackConfig.getDeviceId(), THTrackEvent.APP_START.getEventValue());
        //初始化埋点SDK
        SensorsDataAPI.DebugMode debugMode;
        if (trackConfig.getDebugMode() == THDebugMode.DEBUG_ONLY) {
            debugMode = SensorsDataAPI.DebugMode.DEBUG_ONLY;
        } else if(trackConfig.getDebugMode() == THDebugMode.DEBUG_AND_TRACK){
            debugMode = SensorsDataAPI.DebugMode.DEBUG_AND_TRACK;
        }else {
            debugMode = SensorsDataAPI.DebugMode.DEBUG_OFF;
        }

        // Sensors is started before sharedInstance is used on the next line, so the debug mode
        // applies to the started instance.
        SensorsDataAPI.startWithConfigOptions(context, trackConfig.getSaConfigOptions() != null ? trackConfig.getSaConfigOptions() : new SAConfigOptions(trackConfig.getServerURL()));
        SensorsDataAPI.sharedInstance(context).setDebugMode(debugMode);

        //注册appPublicProperties
        if (trackConfig.getPresetPublicProperties() != null) {
            registerSuperProperties(trackConfig.getPresetPublicProperties());
        }

        //设置是否开启AllTrack
        setAllTrack(trackConfig);

        //增加事件监听
        addEventListener();

        //初始化sp
        SharedPreferencesUtil.getInstance(context, "THTrack");

        //开启TA埋点
        if (trackConfig.isOpenTATrack()) {
            // RTTrackManager is initialised only here, while the listener calls
            // RTTrackManager.track for each event it sees whether or not this ran.
            RTTrackManager.getInstance().init();
        }
    }

    /**
     * Maps configured types onto Sensors auto-track types; APP_VIEW_SCREEN and APP_CLICK need
     * openAllTrack, and page view and stay go to PageAutoTrackHelper instead. For example
     * [APP_START, APP_CLICK, APP_PAGE_STAY] without openAllTrack enables Sensors APP_START only
     * plus a helper sending page stays. Uses mContext, so init assigns it first.
     */
    private void setAllTrack(THTrackConfig trackConfig) {
        boolean isOpenPageViewAutoTrack = false;
        boolean isOpenPageStayAutoTrack = false;
        List<SensorsDataAPI.AutoTrackEventType> autoTrackEventTypeList = new ArrayList<>();
        if (trackConfig.getAutoTrackEventTypeList() != null && !trackConfig.getAutoTrackEventTypeList().isEmpty()) {
            for (THAutoTrackEventType type : trackConfig.getAutoTrackEventTypeList()) {
                switch (type) {
                    case APP_START:
                        autoTrackEventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
                        break;
                    case APP_END:
                        autoTrackEventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
                        break;
                    case APP_VIEW_SCREEN:
                        if (trackConfig.isOpenAllTrack()) {
                            autoTrackEventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
                        }
                        break;
                    case APP_CLICK:
                        if (trackConfig.isOpenAllTrack()) {
                            autoTrackEventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
                        }
                        break;
                    case APP_PAGE_VIEW:
                        isOpenPageViewAutoTrack = true;
                        break;
                    case APP_PAGE_STAY:
                        isOpenPageStayAutoTrack = true;
                        break;
                }

            }
        } else {
            autoTrackEventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            autoTrackEventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
        }
        enableAutoTrack(autoTrackEventTypeList);

        if (isOpenPageViewAutoTrack || isOpenPageStayAutoTrack) {
            mPageViewAutoTrackHelper = new PageAutoTrackHelper(isOpenPageViewAutoTrack, isOpenPageStayAutoTrack);
            mPageViewAutoTrackHelper.enablePageAutoTrack(mContext);
        }

        if (trackConfig.isOpenAllTrack()) {
            // Fragment view-screen tracking follows openAllTrack alone, even when APP_VIEW_SCREEN
            // was not listed.
            SensorsDataAPI.sharedInstance().trackFragmentAppViewScreen();
        }

    }

    @Override
    public void enableTrackTest(boolean isTestMode) {
        // Does nothing before init, since the flag lives in the config.
        if (mTrackConfig != null) {
            mTrackConfig.setOpenTrackTest(isTestMode);
        }
    }

    @Override
    public void addEventListener() {
        addEventListener(new SAEventListener() {
            @Override
            public void trackEvent(JSONObject eventJSON) {
                String event = eventJSON.optString("event", "");
                // Events starting with "$" reach the test hook here with a null callback, so they
                // are checked but not held back; each event still goes on to RTTrackManager.
                if (event.startsWith("$") && mTrackConfig != null && mTrackConfig.isOpenTrackTest()) {
                    if (mITrackTestAPI != null) {
                        mITrackTestAPI.doTrackTest(event, eventJSON, null);
                    }
                }
                RTTrackManager.getInstance().track(eventJSON);
            }

            @Override
            public void login() {

            }

            @Override
            public void logout() {

            }

            @Override
            public void identify() {

            }

            @Override
            public void resetAnonymousId() {

            }
        });
    }

    @Override
    public List<String> getPageViewOutsideKeys() {
        return mPageViewOutsideKeys;
    }

    @Override
    public void setPageViewOutsideKeys(String[] pageViewOutsideKeys) {
        // Stores a fixed-size list backed by the given array; a null array throws
        // NullPointerException, and later writes to the array show through.
        mPageViewOutsideKeys = Arrays.asList(pageViewOutsideKeys);
    }

    @Override
    public String getLastPageUrl() {
        // Empty string when page tracking is off; otherwise the helper's value, which is null
        // before the first page view.
        return mPageViewAutoTrackHelper != null ? mPageViewAutoTrackHelper.getLastPageUrl() : "";
    }

    @Override
    public void clearLastPageUrl() {
        if (mPageViewAutoTrackHelper != null) {
            mPageViewAutoTrackHelper.setLastPageUrl("");
        }
    }

    @Override
    public String getLastPageInstanceId() {
        return mPageViewAutoTrackHelper != null ? mPageViewAutoTrackHelper.getLastPageInstanceId() : "";
    }

    @Override
    public void clearLastPageInstanceId() {
        if (mPageViewAutoTrackHelper != null) {
            mPageViewAutoTrackHelper.setLastPageInstanceId("");
        }
    }

    @Override
    public void setTrackTestImpl(ITrackTestAPI iTrackTestAPI) {
        this.mITrackTestAPI = iTrackTestAPI;
    }

    @Override
    public void registerLimitKeys(Map<String, String> limitKeys) {

    }

    @Override
    public void track(String eventName) {
        // Passes a fresh JSONObject, which track then fills in place.
        track(eventName, new JSONObject());
    }

    @Override
    public void track(String eventName, JSONObject properties) {
        //添加pageInstanceId
        if (filterTrackName(eventName)) {
            // Keys are added to the caller's properties object itself. An explicit pageInstanceId
            // in properties wins; otherwise the last page view's id is used.
            String pageInstanceId = properties.optString("pageInstanceId", getLastPageInstanceId());
            if (!TextUtils.isEmpty(pageInstanceId)) {
                try {
                    properties.put("pageInstanceId", pageInstanceId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //添加pageCache中的public参数
                JSONObject pagePublicProperties = getPagePublicPropertiesByPage(pageInstanceId);
                // Page public properties never overwrite keys already set: properties {a:1} with
                // cached {a:2, b:3} become {a:1, b:3}.
                if (pagePublicProperties != null) {
                    Iterator<String> keys = pagePublicProperties.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (!properties.has(key)) {
                            try {
                                properties.put(key, pagePublicProperties.opt(key));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        //添加测试埋点
        if (mTrackConfig != null && mTrackConfig.isOpenTrackTest() && mITrackTestAPI != null) {
            // In test mode the event is sent only if the hook reports success, and this path
            // returns before the logid step, so no logid is generated for it.
            mITrackTestAPI.doTrackTest(eventName, properties, new ITrackTestCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        THTrackSDK.super.track(eventName, properties);
                    }
                }
            });
            return;
        }

        //添加logId
        try {
            // A caller-supplied logid is kept; otherwise one is derived from the device id and the
            // event name.
            String sLogId = properties.optString(THEPConstants.EP_LOG_ID, "");
            if (TextUtils.isEmpty(sLogId)) {
                String project = mTrackConfig != null ? mTrackConfig.getDeviceId() : "";
                sLogId = THTrackUtil.getMd5Id(project, eventName);
            }
            properties.put(THEPConstants.EP_LOG_ID, sLogId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.track(eventName, properties);
    }

    /**
     * Case-insensitive prefix or suffix match: "ShowBanner" and "goods_click" match, "pageLoad"
     * does not.
     */
    private boolean filterTrackName(String eventName) {
        String name = eventName.toLowerCase();
        return name.startsWith("show") || name.startsWith("listing") || name.startsWith("click")
                || name.startsWith("submit") || name.startsWith("popup")
                || name.endsWith("show") || name.endsWith("listing") || name.endsWith("click")
                || name.endsWith("submit") || name.endsWith("popup");
    }

}
