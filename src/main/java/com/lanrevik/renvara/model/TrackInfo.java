/*
 * Holds one user-behaviour record and turns it into a map of upload parameters. The four-argument
 * constructor stamps the session id, uuid, app id, metadata and the current time in seconds. One
 * of the two init overloads then fills refer, url, action, level and event type, marking either a
 * page view or a named event. clone() does not return a TrackInfo: it copies the object and
 * returns a HashMap of only the fields that are set, so fields must be filled before it is called.
 */
package com.lanrevik.renvara.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户行为信息
 */
public class TrackInfo implements Serializable, Cloneable {
    /**
     * Only the no-argument constructor keeps this default; the four-argument constructor replaces
     * it with "qpl_android_app".
     */
    private String app_id = "android_app"; // 应用唯一标识

    /**
     * Appears in toString but is never put into the map built by clone().
     */
    private int id; // 用户行为Id
    private String uuid; // uuid
    private String url; // 访问地址

    private String refer;
    private String event_action; // 具体动作
    private String device_id; // 手机设备唯一标识

    private String user_id; // 用户id 用来标记是否为可信用户 用户的唯一标示（若存在）

    /**
     * Zero means unset: clone() leaves the key out when this is 0.
     */
    private long client_time; // 客户端时间戳（秒）

    private String level; // 日志级别
    private String sid; // 用户行为标志
    private String event_type; // 事件类型

    private String metadata; // json格式
    private String event_category; // 事件类别

    private String network;
    private String imei;

    /**
     * Leaves every field null or 0 except app_id, so clone() on a fresh instance yields a map
     * holding only app_id.
     */
    public TrackInfo() {

    }

    /**
     * Whole seconds come from integer division of the millisecond clock, e.g. 5,999 ms becomes 5;
     * the fraction is dropped, not rounded.
     */
    public TrackInfo(Context context, String uuid, String sid, String metadata) {

        setSid(sid);
        setUuid(uuid);
        setApp_id("qpl_android_app");
        setClient_time(System.currentTimeMillis() / 1000);
        setMetadata(metadata);

    }

    /**
     * Page-view form: action "pageview" and event type "pv"; calling it again overwrites the
     * earlier refer and url.
     */
    public void init(String refer, String url) {
        setRefer(refer);
        setUrl(url);
        setEvent_action("pageview");
        setLevel("info");
        setEvent_type("pv"); // pv

    }

    /**
     * Named-event form: the caller's action is stored and the event type is always "event", level
     * "info" as in the page-view form.
     */
    public void init(String refer, String url, String action) {
        setRefer(refer);
        setUrl(url);
        setEvent_action(action);
        setLevel("info");
        setEvent_type("event");

    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    // ******************************get set***********************************

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getEvent_category() {
        return event_category;
    }

    public void setEvent_category(String event_category) {
        this.event_category = event_category;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getEvent_action() {
        return event_action;
    }

    public void setEvent_action(String event_action) {
        this.event_action = event_action;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }


    public long getClient_time() {
        return client_time;
    }

    public void setClient_time(long client_time) {
        this.client_time = client_time;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * Includes id but not event_category or network, so its text and the clone() map do not list
     * the same keys.
     */
    @Override
    public String toString() {


        return "TrackInfo{" +
                "app_id='" + this.app_id + '\'' +
                ", id=" + this.id +
                ", uuid='" + this.uuid + '\'' +
                ", url='" + this.url + '\'' +
                ", refer='" + this.refer + '\'' +
                ", event_action='" + this.event_action + '\'' +
                ", device_id='" + this.device_id + '\'' +
                ", user_id='" + this.user_id + '\'' +
                ", client_time=" + this.client_time +
                ", level='" + this.level + '\'' +
                ", sid='" + this.sid + '\'' +
                ", event_type='" + this.event_type + '\'' +
                ", metadata='" + this.metadata + '\'' +
                ", imei='" + this.imei + '\'' +
                '}';
    }


    /**
     * 返回非空字段组成的上报参数表
     */
    @Override
    public Map<String, Object> clone() {
        // Starts empty; if the copy below fails nothing is added and this empty map is returned.
        Map<String, Object> map = new HashMap<String, Object>();
        TrackInfo ti = null;
        try {
            // Object.clone makes a shallow field copy, which succeeds here because the class
            // implements Cloneable.
            ti = (TrackInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // The failure is only printed; ti stays null and the if below is skipped.
            e.printStackTrace();
        }
        if (ti != null) {
            // TextUtils.isEmpty treats both null and "" as empty, so neither kind of value
            // produces a key.
            if (!TextUtils.isEmpty(ti.app_id)) {
                map.put("app_id", ti.app_id);
            }

            if (!TextUtils.isEmpty(ti.uuid)) {
                map.put("uuid", ti.uuid);
            }
            if (!TextUtils.isEmpty(ti.url)) {
                map.put("url", ti.url);
            }

            if (!TextUtils.isEmpty(ti.refer)) {
                map.put("refer", ti.refer);
            }

            if (!TextUtils.isEmpty(ti.event_action)) {
                map.put("event_action", ti.event_action);
            }

            if (!TextUtils.isEmpty(ti.device_id)) {
                map.put("device_id", ti.device_id);
            }

            if (!TextUtils.isEmpty(ti.user_id)) {
                map.put("user_id", ti.user_id);
            }

            // client_time is boxed to a Long value in the map, while every other entry is a
            // String.
            if (ti.client_time != 0) {
                map.put("client_time", ti.client_time);
            }

            if (!TextUtils.isEmpty(ti.level)) {
                map.put("level", ti.level);
            }
            if (!TextUtils.isEmpty(ti.sid)) {
                map.put("sid", ti.sid);
            }

            if (!TextUtils.isEmpty(ti.event_type)) {
                map.put("event_type", ti.event_type);
            }

            if (!TextUtils.isEmpty(ti.metadata)) {
                map.put("metadata", ti.metadata);
            }

            if (!TextUtils.isEmpty(ti.event_category)) {
                map.put("event_category", ti.event_category);
            }

            if (!TextUtils.isEmpty(ti.network)) {
                map.put("network", ti.network);
            }

            if (!TextUtils.isEmpty(ti.imei)) {
                map.put("imei", imei);
            }
        }


        return map;
    }
}
