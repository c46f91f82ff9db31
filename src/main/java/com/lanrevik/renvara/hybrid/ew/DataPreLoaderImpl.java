/*
 * Builds the JSON payloads a hybrid web container asks for when it preloads a page. getBizData
 * carries the page start time, and getEnvData carries the launching Intent's simple extras under
 * data.intent.ext. Each call builds new objects, and the two methods share no state.
 */
package com.lanrevik.renvara.hybrid.ew;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.preload.HybridDataPreLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class DataPreLoaderImpl implements HybridDataPreLoader {
    @Override
    public JSONObject getBizData(Context activity, String url, long pageStartTime, THWebview tbsWebview) {
        JSONObject bizData = new JSONObject();
        try {
            // Tagged "env" here, while getEnvData tags its payload "biz", so the two payloads can
            // be told apart by this key.
            bizData.put("step", "env");
            bizData.put("pageCreateTime", pageStartTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bizData;
    }

    @Override
    public JSONObject getEnvData(Context activity, String bizData, String indexUrl, THWebview tbsWebview) {
        JSONObject envData = new JSONObject();
        try {
            envData.put("step", "biz");
            JSONObject data = new JSONObject();
            JSONObject intentData = new JSONObject();
            // The passed Context must be a FragmentActivity; any other Context throws
            // ClassCastException, which the JSONException catch does not handle.
            Intent intent = ((FragmentActivity) activity).getIntent();
            if (intent != null && intent.getExtras() != null && !intent.getExtras().isEmpty()) {
                JSONObject extData = new JSONObject();
                for (String key : intent.getExtras().keySet()) {
                    Object value = intent.getExtras().get(key);
                    if (value != null) {
                        // Only String, Integer, Float, Double, Long and Boolean extras are copied,
                        // and all other types are dropped silently; extras {id: 5, list: [...]}
                        // give ext {"id": 5}.
                        if (!(value instanceof String) && !(value instanceof Integer) && !(value instanceof Float) && !(value instanceof Double) && !(value instanceof Long) && !(value instanceof Boolean)) {
                            continue;
                        }
                        if (value instanceof String && "ewRouterQuery".equals(key)) {
                            // No characters are exempted, so a=1&b=2 is stored as a%3D1%26b%3D2.
                            extData.put(key, Uri.encode((String) value, null));
                        } else {
                            extData.put(key, value);
                        }
                    }
                }
                intentData.put("ext", extData);
            }
            // With no extras, "intent" is still written as an empty object.
            data.put("intent", intentData);
            envData.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return envData;
    }
}
