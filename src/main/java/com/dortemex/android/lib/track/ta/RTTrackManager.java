/*
 * Filters tracking events and forwards selected ones to a separate upload endpoint. init loads the
 * cached server config from shared preferences and builds the black and white event lists from it
 * plus built-in names. It then marks the manager ready and fetches fresh config over HTTP, which
 * replaces the config and white list and is cached again. track drops events before init and
 * black-listed events, and uploads white-listed events unless a loaded config turns tracking off.
 * Other events are uploaded only when tracking is on and their properties set isNRTU.
 */
package com.dortemex.android.lib.track.ta;

import android.text.TextUtils;
import android.util.Log;

import com.dortemex.android.lib.track.callback.ResultCallback;
import com.dortemex.android.lib.track.constants.UrlConstants;
import com.dortemex.android.lib.track.ta.entity.TAResponse;
import com.dortemex.android.lib.track.ta.entity.TATrackConfig;
import com.dortemex.android.lib.track.ta.entity.TATrackEntity;
import com.dortemex.android.lib.track.util.JsonUtils;
import com.dortemex.android.lib.track.util.OkHttpUtils;
import com.dortemex.android.lib.track.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RTTrackManager {

    private static final String TAG = RTTrackManager.class.getName();
    //同步黑名单
    private final String[] BLACK_EVENTS = {"performance_monitor", "networkReqErr"};
    /**
     * Built-in event names that init adds to the white list on top of the configured events.
     */
    private final String[] WHITE_EVENTS = {"AppInstall","$AppStart","login","signUp","orderSubmit","h5_OrderSubmit","pageview"};

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private volatile static RTTrackManager instance;
    /**
     * Set once init has built the lists; until then track ignores every event.
     */
    private boolean initEnd ;
    private TATrackConfig taTrackConfig;
    private List<String> blackEvents = new ArrayList<>();
    private List<String> whiteEvents = new ArrayList<>();


    public static RTTrackManager getInstance() {
        if (instance == null) {
            synchronized (RTTrackManager.class) {
                if (instance == null) {
                    instance = new RTTrackManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     */
    public void init(){
        //优先缓存读取配置
        Object taTrackConfigObj = SharedPreferencesUtil.getData("taTrackConfig","");
        // The stored value is stringified; an empty result skips parsing and leaves the config
        // null.
        String taTrackConfigCache = taTrackConfigObj.toString();
        Log.i(TAG,"init by cache："+taTrackConfigCache);
        if(!TextUtils.isEmpty(taTrackConfigCache)){
            taTrackConfig = JsonUtils.deserialize(taTrackConfigCache, TATrackConfig.class);
            if(taTrackConfig!=null){
                // The white list is the config's event list; the comma-joined copy keeps a
                // trailing comma, e.g. [a, b] gives "a,b,".
                whiteEvents = taTrackConfig.getEvents();
                if(whiteEvents!=null){
                    StringBuilder eventBuilder = new StringBuilder();
                    for (String event: whiteEvents){
                        eventBuilder.append(event).append(",");
                    }
                    taTrackConfig.setWhiteEvents(eventBuilder.toString());
                }
            }
        }

        //合并黑名单
        Collections.addAll(blackEvents, BLACK_EVENTS);
        //合并白名单
        whiteEvents = whiteEvents==null ? new ArrayList<String>() : new ArrayList<>(whiteEvents);
        // Built-in names are appended to a copy, so the config's own list is left as is;
        // duplicates are kept and do not affect contains.
        Collections.addAll(whiteEvents, WHITE_EVENTS);

        initEnd = true;

        //拉取服务端配置
        getTATrackConfig();
    }

    /**
     * @param originalTrack 源埋点事件体
     */
    public void track(JSONObject originalTrack){
        //先处理黑名单
        if(originalTrack!=null && initEnd){
            // The JSONObject is round-tripped through its string form into a TATrackEntity; a null
            // result is dropped like a black-listed event.
            String event = originalTrack.toString();
            TATrackEntity taTrackEntity = JsonUtils.deserialize(event, TATrackEntity.class);
            if(taTrackEntity==null  || blackEvents.contains(taTrackEntity.getEvent())){
                Log.i(TAG," track taTrackEntity： " + JsonUtils.serialize(taTrackEntity));
                return;
            }

            //白名单事件直接上传，其余事件按 isNRTU 属性决定是否上传
            if(whiteEvents!=null && whiteEvents.contains(taTrackEntity.getEvent())){
                Log.i(TAG," track event："+ taTrackEntity.getEvent() +" initEnd："+this.initEnd+" taTrackConfig isOpenTrack："+(taTrackConfig!=null && taTrackConfig.isOpenTrack()));
                // A missing config does not block white-listed events; only a loaded config with
                // tracking off does.
                if(taTrackConfig==null || taTrackConfig.isOpenTrack()){
                    this.uploadData(taTrackEntity);
                }
            }else{
                if(taTrackEntity.getProperties()!=null){
                    // Unlike white-listed events, these need a loaded config with tracking on.
                    if(taTrackConfig!=null && taTrackConfig.isOpenTrack()){
                        try {
                            JSONObject properties = new JSONObject(JsonUtils.serialize(taTrackEntity.getProperties()));
                            // optBoolean yields false when isNRTU is absent, so such events are
                            // not uploaded.
                            boolean isNRTU = properties.optBoolean("isNRTU");
                            Log.i(TAG," track event："+ taTrackEntity.getEvent() + " event properties isNRTU："+isNRTU +" initEnd："+this.initEnd+" taTrackConfig isOpenTrack："+(taTrackConfig!=null && taTrackConfig.isOpenTrack()));
                            if(isNRTU){
                                this.uploadData(taTrackEntity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    private void uploadData(final TATrackEntity taTrackEntity){
        // Stamps the send time in wall-clock millis just before serializing; the failure callback
        // is empty, so nothing is retried.
        taTrackEntity.setReport_time(System.currentTimeMillis());

        OkHttpUtils.postJson(UrlConstants.URL_GET_TA_TRACK_UPLOAD, new ResultCallback<TAResponse<String>>() {
            @Override
            public void onSuccess(TAResponse<String> response) {
                Log.i(TAG," uploadData event："+taTrackEntity.getEvent()+" onResponse："+ (response != null ? JsonUtils.serialize(response) : ""));
            }
            @Override
            public void onFailure(Exception e) {
            }
        },JsonUtils.serialize(taTrackEntity));
    }


    /**
     * 获取服务端的Track事件黑白名单配置，并写入缓存
     */
    public void getTATrackConfig(){
        OkHttpUtils.get(UrlConstants.URL_GET_TA_TRACK_CONFIG, new ResultCallback<TAResponse<TATrackConfig>>() {
            @Override
            public void onSuccess(TAResponse<TATrackConfig> response) {
                // A successful fetch replaces the config and white list with the server's; the
                // built-in WHITE_EVENTS are not merged here, and a null event list leaves
                // whiteEvents null, which track checks for.
                taTrackConfig = response!=null ? response.getData() : null;

                if(taTrackConfig!=null){
                    whiteEvents = taTrackConfig.getEvents();
                    if(whiteEvents!=null){
                        StringBuilder eventBuilder = new StringBuilder();
                        for (String event:whiteEvents){
                            eventBuilder.append(event).append(",");
                        }
                        taTrackConfig.setWhiteEvents(eventBuilder.toString());
                    }
                }

                // Caches the fresh config for the next init; a null response stores an empty
                // string, which init treats as no cache.
                SharedPreferencesUtil.putData("taTrackConfig",response!=null ? JsonUtils.serialize(response.getData()):"");
            }
            @Override
            public void onFailure(Exception e) {
            }
        });

    }


}
