package com.dortemex.android.platform.dispatch.web;

import android.app.Activity;

import java.util.List;

import org.json.JSONObject;

/**
 * Web entry points. The knowledge page takes org.json's JSONObject, not fastjson's, plus lists of
 * channels and shop ids.
 */
public interface IWebDispatch {

    /**
     * 处理EW Intent
     * @param activity          上下文
     * @param url               EW Intent 链接
     */
    void handleEWIntent(Activity activity, String url);

    /**
     * 跳转到知识图谱
     * @param activity          上下文
     * @param sceneId           调起知识图谱调起Id
     */
    void goToH5KnowledgeDocPage(Activity activity, JSONObject jsonObject, List<String> channel, List<String> shopIds, String tenant, String sceneId);

    void goJsFunc();
}
