/*
 * Buffers exposure entries for one event and turns them into a single tracking call.
 * putExposureItemEntityList drops any id and index pair already buffered. upload builds one JSON
 * payload from the buffer, the shared ext fields and the out-side settings, sends it through
 * THTrackSDK under the event name, then empties the buffer and the seen set. The out-side object
 * maps keys in each entry's extra map to output field names, and pulls those values out into their
 * own arrays.
 */
package com.dortemex.android.lib.track.exposure;

import android.util.Log;

import com.dortemex.android.lib.track.THTrackSDK;
import com.dortemex.android.lib.track.util.JsonUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点数据处理实现类
 */
public class ExposureDataProcessingImpl implements IExposureDataProcessing {

    private static final String TAG = "ExposureDataProcessingImpl";

    /**
     * 埋点事件
     */
    private String mEvent;

    /**
     * 对外 自定义熟悉 {"a":"aa", "b":"bb"}
     */
    private JSONObject mOutSide;
    /**
     * Holds entries in arrival order. The items, itemIndexs and exts arrays are built by walking
     * this list, so position N in each of those arrays belongs to the same entry.
     */
    private final LinkedList<ExposureItemEntity> cache = new LinkedList<>();
    private final HashSet<String> set = new HashSet<>();

    // 同批埋点中通用数据、尽量不要放包含数组类型的数据，只考虑了公共数据是非 数组的情况
    private JSONObject mExt;

    public ExposureDataProcessingImpl(String event) {
        this.mEvent = event;
    }

    public void setOutSide(JSONObject jsonObject) {
        this.mOutSide = jsonObject;
    }

    public void putOutSide(String key, String value) {
        if (mOutSide == null) {
            mOutSide = new JSONObject();
        }
        try {
            mOutSide.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeOutSide(String key) {
        if (mOutSide == null) {
            return;
        }
        mOutSide.remove(key);
    }

    public void clearOutSide() {
        if (mOutSide != null) {
            mOutSide = null;
        }
    }

    public void setExt(JSONObject jsonObject) {
        this.mExt = jsonObject;
    }

    public void putExt(String key, String value) {
        if (mExt == null) {
            mExt = new JSONObject();
        }
        try {
            mExt.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeExt(String key) {
        if (mExt == null) {
            return;
        }
        mExt.remove(key);
    }

    public void clearExt() {
        if (mExt != null) {
            mExt = null;
        }
    }

    @Override
    public void putExposureItemEntityList(List<ExposureItemEntity> list) {
        Log.d(TAG, "putExposureItemEntityList：" + list.size());
        for (ExposureItemEntity item: list) {
            String id = String.valueOf(item.getItemId());
            // The length prefix keeps id and index apart: id 12 with index 3 gives 2:123, while id
            // 1 with index 23 gives 1:123, so the two stay distinct.
            String key = id.length() + ":" + id + item.getItemIndex();
            if (set.contains(key)) {
                continue;
            }
            set.add(key);
            cache.add(item);
        }
    }

    @Override
    public void upload() {
        Log.d(TAG, "upload：" + cache.size());
        // track always sends, so an upload with an empty buffer still emits an event with
        // itemCount 0.
        track();
        clearCache();
    }

    private void track() {
        // Shared ext fields are copied first, so the reserved fields written later (items,
        // itemCount, itemIndexs, exts) replace any shared fields with those names.
        JSONObject totalExt = new JSONObject();
        if (mExt != null) {
            Iterator<String> keys = mExt.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    totalExt.put(key, mExt.opt(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONArray items = new JSONArray();
        JSONArray itemIndexs = new JSONArray();
        JSONArray exts = new JSONArray();

        Map<String, JSONArray> arrays = new HashMap<>();

        if (mOutSide != null) {
            Iterator<String> keys = mOutSide.keys();
            while (keys.hasNext()) {
                arrays.put(keys.next(), new JSONArray());
            }
        }

        if (cache.size() > 0) {
            for (ExposureItemEntity item : cache) {
                items.put(item.getItemId());
                itemIndexs.put(item.getItemIndex());

                // 自定义属性中的 key 专门存到一个 JSONArray
                Map<String, Object> ext = item.getExts();

                // When out-side keys exist, getExts must return a non-null map that supports
                // remove.
                for (String key : arrays.keySet()) {
                    // ext 中包含自定义属性 key，则将其 value 追加到对应的 JSONArray
                    if (ext.containsKey(key)) {
                        JSONArray jsonArray = arrays.get(key);
                        if (jsonArray == null) {
                            continue;
                        }
                        // Values are stored as strings, so a null value becomes the text null. An
                        // array grows only for entries that contain its key, so it need not line
                        // up with items.
                        jsonArray.put("" + ext.get(key));

                        // Removing the key from the map that getExts returned keeps the value out
                        // of that entry's exts.
                        ext.remove(key);
                    }
                }

                exts.put(JsonUtils.serialize(ext));
            }
        }

        try {
            totalExt.put("items", items);
            totalExt.put("itemCount", items.length());
            totalExt.put("itemIndexs", itemIndexs);

            for (String key : arrays.keySet()) {
                JSONArray jsonArray = arrays.get(key);
                if (jsonArray == null || jsonArray.length() == 0) {
                    continue;
                }

                // mOutSide is non-null here because arrays only gets keys from it. For example,
                // out-side {a: aa} with an entry ext {a: 1, b: 2} puts [1] under aa and leaves {b:
                // 2} in exts.
                String newKey = mOutSide.optString(key);
                totalExt.put(newKey, jsonArray);
            }

            // Written last, so an out-side output name equal to exts is replaced here, while one
            // equal to items or itemIndexs replaces those fields.
            totalExt.put("exts", exts);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        THTrackSDK.getInstance().track(mEvent, totalExt);
    }

    @Override
    public void clearCache() {
        cache.clear();
        set.clear();
        Log.d(TAG, "clearCache：" + cache.size());
    }

}
