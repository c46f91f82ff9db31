/*
 * Carries either a form map or a JSON object into OkHttpManager.post, which sends a form body when
 * getData returns a Map.
 */
package com.valralio.base.network.api;

import java.util.Map;

import org.json.JSONObject;

/**
 * 提交数据包装
 */
public class RequestBodyWrapper {

    Map<String, String> formBody;
    JSONObject jsonObject;

    public RequestBodyWrapper(Map<String, String> body) {
        this.formBody = body;
    }

    public RequestBodyWrapper(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public Object getData() {
        // A non-null form map takes priority; otherwise the JSON object is returned, and it may be
        // null.
        return this.formBody != null ? this.formBody : this.jsonObject;
    }

}
