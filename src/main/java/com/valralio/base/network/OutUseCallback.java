package com.valralio.base.network;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求结果的回调接口
 */
public interface OutUseCallback {
    /**
     * 请求成功
     */
    void Success(JSONObject data, Map<String, Object> outHeader);

    /**
     * 请求失败
     */
    void Fail(Throwable error, Map<String, Object> outHeader);
}
