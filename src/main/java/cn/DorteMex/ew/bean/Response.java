/*
 * Wraps a raw response value and reads typed values from its JSON form. The constructor only
 * stores and logs the raw value. prase() must be called before reading, because it parses the text
 * into jsonData. While jsonData is still null, most readers return null, false, a given default or
 * Integer.MIN_VALUE. Most readers also catch JSONException and fall back to those same values
 * instead of throwing. getResponse(name) wraps a nested object in a new Response that is already
 * parsed. The ListItem-based readers hand a JsonUtil over the data to the caller's object, which
 * fills itself and is returned.
 */
package cn.DorteMex.ew.bean;

import android.text.TextUtils;

import cn.DorteMex.ew.util.JsonUtil;
import cn.DorteMex.ew.util.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Response {

    /**
     * Logs the raw value's text when it is non-null. No parsing happens here, so the typed readers
     * see no data until prase() is called.
     */
    public Response(Object response) {
        this.response = response;
        if (response != null) {
            LogUtil.d(response.toString());
        }
    }

    /**
     * The raw value as received; getResponse() and prase() both work from its toString() text.
     */
    private Object     response;

    /**
     * Sentinel that getInt(key) returns for a missing, unreadable or unparsed value. getInt writes
     * Integer.MIN_VALUE directly, which equals this constant.
     */
    public static final int DEFAULT_INT_VALUE = Integer.MIN_VALUE;
    /**
     * The Code value that isSuccessful() treats as success.
     */
    public static final int RESPONSE_SUCCESS  = 1;             //请求成功编码
    /**
     * The parsed form of response; only prase() sets it, and it is null until then.
     */
    private JSONObject jsonData;

    public String getResponse() {
        return response == null ? null : response.toString();
    }

    /**
     * Parses the raw text as a JSON object and caches it in jsonData. A null raw value returns
     * null and leaves jsonData untouched. Text that is not a JSON object throws JSONException to
     * the caller.
     */
    public JSONObject prase() throws JSONException {
        if (response == null) {
            return null;
        }
        jsonData = new JSONObject(response.toString());
        return jsonData;
    }

    /**
     * Returns null when nothing is parsed, when the key is absent, or when its value is not a JSON
     * object; in that last case the exception is printed. A nested object is wrapped and parsed at
     * once, so the result is ready to read.
     */
    public Response getResponse(String responseName) {
        if (jsonData == null) {
            return null;
        }
        if (jsonData.has(responseName)) {
            try {
                Response response = new Response(jsonData.getJSONObject(responseName));
                response.prase();
                return response;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * True only when Code reads exactly 1. A missing Code gives Integer.MIN_VALUE and so counts as
     * failure.
     */
    public boolean isSuccessful() {
        return getCode() == RESPONSE_SUCCESS;
    }

    /**
     * Matches code 422 and also 404, so a 404 response satisfies both this and isErrorResponse().
     */
    public boolean is422Response() {
        return getCode() == 422 || getCode() == 404;
    }

    /**
     * True for code -1 or 404; Code is read once for each comparison.
     */
    public boolean isErrorResponse() {
        return getCode() == -1 || getCode() == 404;
    }

    /**
     * Reads the key "Code"; getInt falls back to "code" when the capitalised key is absent.
     */
    public int getCode() {
        return getInt("Code");
    }

    /**
     * Uses the lower-case key status directly and, unlike getCode(), has no other spelling to fall
     * back on.
     */
    public String getState() {
        return getString("status");
    }

    public String getMessage() {
        return getString("Message");
    }

    /**
     * Looks up the key as given, then its lower-case form, so "Code" also matches "code"; the
     * lower-case form is used only when the exact key is missing. Returns Integer.MIN_VALUE when
     * nothing is parsed, the key is absent, or the value cannot be read as an int.
     */
    public int getInt(String key) {
        if (jsonData == null) {
            return Integer.MIN_VALUE;
        }
        if (jsonData.has(key)) {
            try {
                return jsonData.getInt(key);
            } catch (JSONException e) {
                LogUtil.e(e.getMessage(), e);
                return Integer.MIN_VALUE;
            }
        } else if (jsonData.has(key.toLowerCase())) {
            try {
                return jsonData.getInt(key.toLowerCase());
            } catch (JSONException e) {
                LogUtil.e(e.getMessage(), e);
                return Integer.MIN_VALUE;
            }
        } else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Unlike getInt(key), this overload checks only the exact key, with no lower-case fallback.
     */
    public int getInt(String key, int defaultValue) {
        if (jsonData == null) {
            return defaultValue;
        }
        if (jsonData.has(key)) {
            try {
                return jsonData.getInt(key);
            } catch (JSONException e) {
                LogUtil.e(e.getMessage(), e);
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Relies on isNull, which is true both for a missing key and for an explicit JSON null, so
     * both cases give null.
     */
    public String getString(String key) {
        if (jsonData == null) {
            return null;
        }
        if (!jsonData.isNull(key)) {
            try {
                return jsonData.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Rounds the numeric text to two decimal places, half up: "3.14159" becomes "3.14", "2.005"
     * becomes "2.01" and "7" becomes "7.00". A missing or empty value returns an empty string.
     * Text that is not a number makes the BigDecimal constructor throw NumberFormatException.
     */
    public String getDouble2(String key) {
        if (!TextUtils.isEmpty(getString(key))) {
            return String.valueOf(new BigDecimal(getString(key)).setScale(2, BigDecimal.ROUND_HALF_UP));
        }
        return "";
    }

    /**
     * Gives false when nothing is parsed, the key is absent, or the value is not a boolean, so a
     * false result cannot be told apart from a missing key.
     */
    public boolean getBoolean(String key) {
        if (jsonData == null) {
            return false;
        }
        if (jsonData.has(key)) {
            try {
                return jsonData.getBoolean(key);
            } catch (JSONException e) {
                LogUtil.e(e.getMessage(), e);
                return false;
            }
        }
        return false;
    }

    /**
     * Passes jsonData to JsonUtil as it stands, including when prase() has not run.
     */
    public <T extends ListItem> List<T> getList(String key, T baseObject) {
        return JsonUtil.getList(jsonData, key, baseObject);
    }

    public List<String> getList(String key) {
        return JsonUtil.getList(jsonData, key);
    }

    public Map<String, Object> getMap(String key) {
        return new JsonUtil(jsonData).getMap(key);
    }

    public Map<String, Object> getMap(JSONObject jsonObject) {
        return JsonUtil.getMap(jsonObject);
    }


    /**
     * 获取实体对象
     */
    public <T extends ListItem> T getEntity(String key, T baseObject) {
        // Returns null when nothing is parsed, when the key is missing, when its value is not an
        // object, or when baseObject is null. Otherwise baseObject is filled in place and
        // returned.
        if (jsonData == null) {
            return null;
        }
        if (!jsonData.has(key)) {
            return null;
        }
        try {
            JSONObject jsonObject = jsonData.getJSONObject(key);
            if (jsonObject == null) {
                return null;
            }
            if (baseObject == null)
                return null;
            baseObject.parseFromJson(new JsonUtil(jsonObject));
            return baseObject;
        } catch (JSONException e) {
            LogUtil.e(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Skips a value whose string form is empty or is the text "null". Any other value must be a
     * JSON object, or the exception is logged and null returned. baseObject must be non-null once
     * a value passes those checks.
     */
    public ListItem getObject(String key, ListItem baseObject) {
        if (jsonData == null) {
            return null;
        }
        if (jsonData.has(key)) {
            try {
                if (!TextUtils.isEmpty(jsonData.getString(key)) && !"null".equals(jsonData.getString(key))) {
                    baseObject.parseFromJson(new JsonUtil(jsonData.getJSONObject(key)));
                    return baseObject;
                }
            } catch (JSONException e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Reads from the given data object instead of jsonData, so it works without prase().
     * baseObject is filled and returned when the key holds a JSON object.
     */
    public ListItem getObjectFromJson(String key, ListItem baseObject, JSONObject data) {
        if (data == null) {
            return null;
        }
        if (data.has(key)) {
            try {
                baseObject.parseFromJson(new JsonUtil(data.getJSONObject(key)));
                return baseObject;
            } catch (JSONException e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * Returns null when nothing is parsed, the key is absent, or the value is not an object;
     * getJsonArray below follows the same pattern for arrays.
     */
    public JSONObject getJsonObject(String key) {
        if (jsonData == null) {
            return null;
        }
        if (jsonData.has(key)) {
            try {
                return jsonData.getJSONObject(key);
            } catch (JSONException e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
        return null;
    }

    public JSONArray getJsonArray(String key) {
        if (jsonData == null) {
            return null;
        }
        if (jsonData.has(key)) {
            try {
                return jsonData.getJSONArray(key);
            } catch (JSONException e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * 判断key是否存在
     */
    public Boolean hasKey(String key) {
        // The boxed result is never null here; false is returned while nothing is parsed.
        if (jsonData == null)
            return false;

        return jsonData.has(key);
    }

    /**
     * 解析数据
     *
     * @return 数据
     */
    public ListItem getObject(ListItem baseObject) {
        // Fills baseObject from the whole parsed object rather than from a nested key. baseObject
        // must be non-null once jsonData is set.
        if (jsonData == null) {
            return null;
        }
        baseObject.parseFromJson(new JsonUtil(jsonData));
        return baseObject;
    }

    /**
     * Works like getObject(ListItem) but keeps the caller's type, so no cast is needed.
     */
    public <T extends ListItem> T getT(T baseObject) {
        if (jsonData == null) {
            return null;
        }
        baseObject.parseFromJson(new JsonUtil(jsonData));
        return baseObject;
    }

    /**
     * Returns null when nothing is parsed or the key is absent. If the value is not an array, or
     * an element cannot be read, the exception is swallowed and the strings gathered so far are
     * returned, so the list may be empty or partial.
     */
    public ArrayList<String> getArryStringList(String key) {
        if (jsonData == null || !jsonData.has(key)) {
            return null;
        }
        ArrayList<String> stringList = new ArrayList<String>();
        try {
            JSONArray jsonArray = jsonData.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                stringList.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
        }
        return stringList;
    }
}
