package com.dortemex.android.lib.dt.core.callback;

import java.util.Map;

import org.json.JSONObject;

/**
 * Given by the app in InitParameter: the current user, extra lines for a crash log, and the parsed
 * crash once it is handled.
 */
public interface ThDtHandleCallBack {

    String getUserId();

    JSONObject onExtraMessageInfo();

    void onCrash(Map<String, String> crashInfo);
}
