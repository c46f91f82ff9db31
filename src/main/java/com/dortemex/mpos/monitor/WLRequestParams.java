/*
 * Holds the shared queue of pending event maps and builds the fields every event shares.
 * AccountSender seeds each event with initParams, appends it to data, and on upload detaches the
 * list and serializes it with build.
 */
package com.dortemex.mpos.monitor;

import android.content.Context;

import com.google.gson.Gson;
import com.dortemex.mpos.app.PayInit;
import com.dortemex.mpos.charge.pos.utils.NetworkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志上传公共参数
 */
public final class WLRequestParams {

    /**
     * Replaced on every upload by AccountSender.postAccounts, so read the field each time rather
     * than keeping a reference to the list.
     */
    public static List<Map<String, Object>> data = new CopyOnWriteArrayList<>();

    //初始化要上传的日志参数
    public static Map<String, Object> initParams(Context context) {

        Map<String, Object> map = new HashMap<>();
        map.put("network", NetworkUtil.getNetInfo(context));
        map.put("app_id", "android_app");
        map.put("url", PayInit.getCashier_base_url());
        map.put("uuid", PayInit.getUuid());
        map.put("sid", PayInit.getUuid());
        map.put("app_version", PayInit.getAppVersion());
        map.put("app_name",PayInit.getAppName());
        return map;
    }

    public void add(Map<String, Object> map) {
        data.add(map);
    }

    public static synchronized String build(List<Map<String, Object>> pointer) {
        return new Gson().toJson(pointer);
    }

}
