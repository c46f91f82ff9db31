/*
 * Sends the app's HTTP requests through RemoteService and turns their outcomes into
 * android.os.Message objects for page handlers. Each request path first checks connectivity. When
 * offline it reports a what=402 message at once. Otherwise it adds user, device and location
 * fields to the parameters: setParams for form and GET requests, setParamsJ for JSON bodies. Form
 * POSTs also get a sorted, MD5-based "sign". The callbacks wrap the server JSON, or an error
 * object they build, into msg.obj as body, bodyType and method, and set what to 1 or 500. dispatch
 * then routes the message to the page named in the callback maps, or to the application's default
 * handler. Except for file uploads, countMaps raises a per-page counter before each request and
 * lowers it in the callback, under uiMsgLock, which also serializes the callbacks' message
 * building and routing.
 */
package com.lanrevik.renvara;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.brivomex.UserInfos;
import com.valralio.base.network.OutUseCallback;
import com.valralio.base.network.RemoteService;
import com.lanrevik.renvara.model.ApiInfo;
import com.lanrevik.renvara.utils.AppUtil;
import com.lanrevik.renvara.utils.Constants;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.MD5Utils;
import com.lanrevik.renvara.utils.MassageUtils;
import com.lanrevik.renvara.utils.RequestParams;
import com.dortemex.android.lib.util.CheckNull;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：网络访问管理类
 */

public class HttpClient {
    /**
     * The shared instance handed out by instances(); it stays null until the first call to that
     * method.
     */
    private static HttpClient client;
    private final boolean DEBUG_MODEL = true;
    /**
     * Read once when the class initializes, so the application object and its handler must exist
     * before HttpClient is first used. Messages go here whenever the target page name is null,
     * both in the offline paths and in the callbacks.
     */
    private static final LesvinHandler defaultHandler = LesvinAppApplication.getApplication().getRoyaHandler();
    // 按actName保存的ApiInfo列表
    public static Map<String, List<ApiInfo>> apiInfoMap = new HashMap<>();
    // 用于计数
    private Map<String, Integer> countMaps = new HashMap<String, Integer>();
    // 锁对象
    private Object uiMsgLock = new Object();

    public HttpClient() {}

    /**
     * Creates the instance lazily on the first call and returns the same object afterwards.
     * countMaps and uiMsgLock are per-instance fields, so only callers that go through this method
     * share one counter map and one lock. An object built with the public constructor has its own
     * counters.
     */
    public static HttpClient instances() {
        if (client == null) {
            client = new HttpClient();
        }
        return client;
    }

    /**
     * 发送带签名的表单POST请求，结果分发到actName对应的页面
     */
    public void postRequest(final String metherTag, String logurl, RequestParams params, final String actName) {

        // Offline check comes first. With no network the method reports at once and returns before
        // counting, signing or sending, so countMaps is not touched and RemoteService is never
        // called.
        boolean hasNet = MassageUtils.isNetworkConnected(LesvinAppApplication.getContext());
        if (!hasNet) {
            Message msg = new Message();
            // 402 marks the no-network case for page handlers. The form-style body uses
            // capitalized keys: ErrorCode, Success as the string "false", and ErrorMsg. The JSON
            // variants below use lowercase keys with a boolean false instead.
            msg.what = 402;
            JSONObject body = new JSONObject();
            try {
                body.put("ErrorCode", msg.what);
                body.put("Success", "false");
                body.put("ErrorMsg", "没有可用网络!");
                body.put("method", metherTag);

                JSONObject obj = new JSONObject();
                obj.put("body", body);
                // Locally built error bodies are labeled "JSONArray", even though the body is a
                // JSONObject. Success messages are labeled "JSONObject", so handlers that switch
                // on bodyType see the two cases apart.
                obj.put("bodyType", "JSONArray");
                msg.obj = obj;

                // A null actName sends the original message to the default handler. Otherwise
                // dispatch posts a copy to that page's handler, and if no page of that name is
                // found, or it has no handler, nothing is delivered.
                if (actName != null) {
                    try {
                        dispatch(msg, actName);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    defaultHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }


        RequestParams ppe = null;
        // The "BI" tag bypasses setParams. Its parameters go out exactly as given: no user, device
        // or version fields are added, and keys keep their original case. Every other tag gets a
        // new, enriched RequestParams whose keys are all lowercase.
        if (metherTag.equals("BI")) {
            ppe = params;
        } else {
            ppe = setParams(params, actName);
        }
        // "ver" is defaulted to "1.0" before the keys are sorted and signed, so it takes part in
        // the signature like any other short value.
        if (TextUtils.isEmpty(ppe.getValue("ver"))) {
            ppe.put("ver", "1.0");
        }
        ArrayList<String> keyList = ppe.getKey();
        // Sorts the keys by UTF-16 code unit, left to right. At the first differing character the
        // smaller code wins. When one key is a prefix of the other, the shorter key comes first,
        // and null keys sort before any string. For example, "app" comes before "appid", and "Ver"
        // comes before "mac" because 'V' (86) is less than 'm' (109). Keys lowercased by setParams
        // are therefore in plain alphabetical order.
        Collections.sort(keyList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                int rs = 0;
                if (lhs == null && rhs == null) {
                    rs = 0;
                } else if (lhs != null && rhs == null) {
                    rs = 1;
                } else if (lhs == null && rhs != null) {
                    rs = -1;
                } else {
                    for (int i = 0; i < lhs.length() && i < rhs.length(); i++) {
                        if (lhs.charAt(i) > rhs.charAt(i)) {
                            return 1;
                        } else if (lhs.charAt(i) < rhs.charAt(i)) {
                            return -1;
                        }
                    }
                    if (lhs.length() > rhs.length()) {
                        rs = 1;
                    } else if (lhs.length() == rhs.length()) {
                        rs = 0;
                    } else {
                        rs = -1;
                    }
                }
                return rs;
            }
        });
        // Builds key=value pairs joined by '&' in sorted order. A value longer than 32 characters
        // is left out of the signature string but is still sent with the request.
        String str = "";
        for (String key : keyList) {
            String value = ppe.getValue(key);
            if (value.length() > 32) continue;
            // Worked example: after sorting, userid=42 and ver=1.0 give "userid=42&ver=1.0&", and
            // a 40-character uuid value would simply be skipped at this step.
            str += key + "=" + value + "&";
        }
        // Removes the final '&'. If no pair qualified, str stays empty and only the fixed suffix
        // below is hashed.
        if (str.length() > 0) str = str.substring(0, str.length() - 1);
        // The fixed suffix is appended before lowercasing, so keys, values and suffix are all
        // lowercased. A value of "ABC" therefore signs the same as "abc".
        str = str + "YOUR_SIGN_SALT";
        str = str.toLowerCase();
        LogUtils.i("str=" + str);
        // The MD5 digest is returned as hex and uppercased. It is stored under "sign" only after
        // str is complete, so the signature never covers itself. Because "sign" is added after
        // setParams, its key stays lowercase.
        String signs = MD5Utils.MD5(str).toUpperCase();
        ppe.put("sign", signs);

        // Logs the full query, including the sign, under the "llc" tag.
        Log.i("llc", "URL " + logurl + "?" + ppe.toString());
        final RequestParams params2 = ppe;
        // A plain Map copy of the final parameters. It is the payload RemoteService posts, and the
        // callbacks capture it to rebuild a key=value text of what was sent.
        final Map requestMap = new HashMap<>();
        for (String key : params2.getKey()) {
            requestMap.put(key, params2.getValue(key));
        }

        // 根据actName 、计数
        synchronized (uiMsgLock) {
            // Counts requests for this page name. The first one stores 1, and each later one adds
            // 1. A null actName is an ordinary HashMap key here, so requests without a page are
            // counted under null.
            if (countMaps.containsKey(actName)) {
                countMaps.put(actName, countMaps.get(actName) + 1);
            } else {
                countMaps.put(actName, 1);
            }
        }
        // The user id, or "" when nobody is logged in, goes with Constants.MALL_Token. metherTag
        // and actName are passed along. The callbacks below read "method" and "activity" back from
        // the maps they receive.
        RemoteService.getInstance().post(LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID(), Constants.MALL_Token, logurl, requestMap,
                new OutUseCallback() {
                    @Override
                    public void Success(JSONObject jsonObject,
                                        Map<String, Object> maps) {
                        try {
                            // The whole callback body, including the counter change, message
                            // building and dispatch, runs under uiMsgLock. Concurrent callbacks
                            // and new requests touching countMaps therefore never interleave.
                            synchronized (uiMsgLock) {
                                // Lowers this page's counter when the request completes. A name
                                // with no entry is recorded as 0 rather than created with a
                                // negative value.
                                if (countMaps.containsKey(actName)) {
                                    countMaps.put(actName, countMaps.get(actName) - 1);
                                } else {
                                    countMaps.put(actName, 0);
                                }
                                String actTag = "";
                                if (maps.containsKey(RemoteService.REQUEST_ID)) {
                                    Object value = maps.get(RemoteService.REQUEST_ID);
                                    if (value != null) {
                                        actTag = value.toString();
                                    }
                                }
                                Message msg = new Message();
                                JSONObject obj = new JSONObject();
                                msg.obj = obj;
                                // Success is the string "true" under "Success", or a numeric
                                // "code" of 10000. optString gives "" and optInt gives 0 for
                                // missing keys, so a body with neither becomes what=500. For
                                // example, {"code":10000} yields what=1, and {"Success":"false"}
                                // yields 500.
                                String m = jsonObject.optString("Success");
                                int code = jsonObject.optInt("code");
                                if (m.equals("true") || code == 10000) {
                                    msg.what = 1;
                                    // On success the server JSON is passed untouched and "method"
                                    // sits on the outer wrapper. On failure, "method" is written
                                    // into the server JSON itself before wrapping.
                                    obj.put("body", jsonObject);
                                    obj.put("bodyType", "JSONObject");
                                    obj.put("method", maps.get("method"));
                                } else {
                                    msg.what = 500;
                                    jsonObject.put("method", maps.get("method"));
                                    obj.put("body", jsonObject);
                                    obj.put("bodyType", "JSONObject");
                                }
                                // Routing uses the "activity" value from the callback maps, not
                                // the actName captured by this method.
                                String ac = (String) maps.get("activity");
                                String fileLog = "";
                                for (Map.Entry<String, String> entry : ((Map<String, String>) requestMap).entrySet()) {
                                    fileLog += entry.getKey() + "=" + entry.getValue() + "&";
                                }
                                fileLog.substring(0, fileLog.length() - 1);
                                if (ac != null) {
                                    dispatch(msg, ac);
                                } else {
                                    defaultHandler.sendMessage(msg);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(Throwable t,
                                     Map<String, Object> maps) {
                        try {
                            synchronized (uiMsgLock) {
                                if (countMaps.containsKey(actName)) {
                                    countMaps.put(actName, countMaps.get(actName) - 1);
                                } else {
                                    countMaps.put(actName, 0);
                                }

                                // Failure messages use what=500. ErrorMsg is chosen in order: a
                                // SocketTimeoutException gives the fixed timeout text, a non-empty
                                // throwable message is used verbatim, and anything else gets the
                                // generic server-error text.
                                Message msg = new Message();
                                msg.what = 500;
                                JSONObject obj = new JSONObject();
                                obj.put("ErrorCode", msg.what);
                                obj.put("Success", "false");
                                if (t instanceof SocketTimeoutException) {
                                    obj.put("ErrorMsg", "服务器请求超时");
                                } else if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                                    obj.put("ErrorMsg", t.getMessage());
                                } else {
                                    obj.put("ErrorMsg", "服务器请求异常！");
                                }
                                // "method" comes from the callback maps. The error object is
                                // wrapped like the offline one: body plus bodyType "JSONArray".
                                obj.put("method", maps.get("method"));
                                JSONObject array = new JSONObject();
                                array.put("body", obj);
                                array.put("bodyType", "JSONArray");
                                String fileLog = "";
                                for (Map.Entry<String, String> entry : ((Map<String, String>) requestMap).entrySet()) {
                                    fileLog += entry.getKey() + "=" + entry.getValue() + "&";
                                }
                                fileLog.substring(0, fileLog.length() - 1);
                                msg.obj = array;
                                String ac = (String) maps.get("activity");
                                if (ac != null) {
                                    dispatch(msg, ac);
                                } else {
                                    defaultHandler.sendMessage(msg);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, metherTag, actName);
    }


    /**
     * 发送JSON POST请求，hasAddress为true时使用用户注册地址作为header地址
     */
    public void postRequestJ(final String metherTag, String logurl, JSONObject params, boolean hasAddress, final String actName) {

        // This JSON-body variant reports offline state with lowercase keys: errorCode, success as
        // a boolean false, and errorMsg. Like the form variant, it returns before counting or
        // sending.
        boolean hasNet = MassageUtils.isNetworkConnected(LesvinAppApplication.getContext());
        if (!hasNet) {
            Message msg = new Message();
            msg.what = 402;
            JSONObject body = new JSONObject();
            try {
                body.put("errorCode", msg.what);
                body.put("success", false);
                body.put("errorMsg", "没有可用网络!");
                body.put("method", metherTag);

                JSONObject obj = new JSONObject();
                obj.put("body", body);
                obj.put("bodyType", "JSONArray");
                msg.obj = obj;

                if (actName != null) {
                    try {
                        dispatch(msg, actName);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    defaultHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }


        JSONObject ppe = null;
        // setParamsJ adds fields to the caller's JSONObject and returns that same object. ppe,
        // params and the body that is sent are therefore one object, and the caller sees the added
        // fields afterwards.
        ppe = setParamsJ(params, hasAddress);
        // The try is needed because JSONObject.put declares the checked JSONException. If it
        // throws, the request still goes out without the "ver" default.
        try {
            if (TextUtils.isEmpty(ppe.optString("ver"))) {
                ppe.put("ver", "1.0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // params2 is the same object as ppe. extraParam is read from it in the callbacks, and it
        // is also part of the body sent to the server.
        final JSONObject params2 = params;
        final JSONObject ppe2 = ppe;

        // 根据actName 、计数
        synchronized (uiMsgLock) {
            if (countMaps.containsKey(actName)) {
                countMaps.put(actName, countMaps.get(actName) + 1);
            } else {
                countMaps.put(actName, 1);
            }
        }
        // postJ receives the body as a serialized JSON string. Unlike the form path, no sorting or
        // signing takes place.
        RemoteService.getInstance().postJ(LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID(), Constants.MALL_Token, logurl, ppe2.toString(),
                new OutUseCallback() {
                    @Override
                    public void Success(JSONObject jsonObject,
                                        Map<String, Object> maps) {
                        try {
                            synchronized (uiMsgLock) {
                                if (countMaps.containsKey(actName)) {
                                    countMaps.put(actName, countMaps.get(actName) - 1);
                                } else {
                                    countMaps.put(actName, 0);
                                }
                                String actTag = "";
                                if (maps.containsKey(RemoteService.REQUEST_ID)) {
                                    Object value = maps.get(RemoteService.REQUEST_ID);
                                    if (value != null) {
                                        actTag = value.toString();
                                    }
                                }
                                Message msg = new Message();
                                JSONObject obj = new JSONObject();
                                msg.obj = obj;
                                // Accepts either casing of the success flag, or code 10000.
                                // optBoolean returns false for a missing key, so a body with none
                                // of the three counts as a failure.
                                boolean m = jsonObject.optBoolean("success");
                                boolean m1 = jsonObject.optBoolean("Success");

                                int code = jsonObject.optInt("code");
                                if (m || m1 || code == 10000) {
                                    msg.what = 1;
                                    obj.put("body", jsonObject);
                                    obj.put("bodyType", "JSONObject");
                                    obj.put("method", maps.get("method"));
                                    // extraParam is echoed to the handler on both branches so a
                                    // page can match replies to the calls that made them. If it is
                                    // absent, opt returns null and org.json's put with a null
                                    // value stores nothing.
                                    obj.put("extraParam", params2.opt("extraParam"));
                                } else {
                                    msg.what = 500;
                                    jsonObject.put("method", maps.get("method"));
                                    obj.put("body", jsonObject);
                                    obj.put("bodyType", "JSONObject");
                                    obj.put("extraParam", params2.opt("extraParam"));
                                }
                                String ac = (String) maps.get("activity");
                                if (ac != null) {
                                    dispatch(msg, ac);
                                } else {
                                    defaultHandler.sendMessage(msg);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(Throwable t,
                                     Map<String, Object> maps) {
                        try {
                            synchronized (uiMsgLock) {
                                if (countMaps.containsKey(actName)) {
                                    countMaps.put(actName, countMaps.get(actName) - 1);
                                } else {
                                    countMaps.put(actName, 0);
                                }

                                Message msg = new Message();
                                msg.what = 500;
                                JSONObject obj = new JSONObject();
                                // These failure keys are lowercase, and the text goes under
                                // "message". The offline path of this method uses "errorMsg", so
                                // handlers must read both names.
                                obj.put("errorCode", msg.what);
                                obj.put("success", false);
                                if (t instanceof SocketTimeoutException) {
                                    obj.put("message", "服务器请求超时");
                                } else if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                                    obj.put("message", t.getMessage());
                                } else {
                                    obj.put("message", "服务器请求异常！");
                                }
                                obj.put("method", maps.get("method"));
                                JSONObject array = new JSONObject();
                                array.put("body", obj);
                                array.put("bodyType", "JSONArray");
                                msg.obj = array;
                                // Marks authorization failures by setting arg2 to 401. This
                                // happens when the throwable's message exactly matches the 401 or
                                // the 403 text, or when the maps carry a "code" that parses to
                                // 401. For example, "request failed , reponse's code is : 403"
                                // also yields arg2=401. Any other case leaves arg2 at Message's
                                // default of 0.
                                String thowable = t.getMessage();
                                if (!TextUtils.isEmpty(thowable) && ("request failed , reponse\'s code is : 401".equals(thowable) || "request failed , reponse\'s code is : 403".equals(thowable))) {
                                    msg.arg2 = 401;
                                }
                                // The "code" value is parsed with Integer.parseInt. A non-numeric
                                // value throws into the outer catch, and then no message is
                                // dispatched.
                                if (maps.containsKey("code") && Integer.parseInt(maps.get("code").toString()) == 401) {
                                    msg.arg2 = 401;
                                }
                                String ac = (String) maps.get("activity");
                                if (ac != null) {
                                    dispatch(msg, ac);
                                } else {
                                    defaultHandler.sendMessage(msg);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, metherTag, actName);
    }

    /**
     * 发送JSON POST请求，header地址使用定位地址
     */
    public void postRequestJ(final String metherTag, String logurl, JSONObject params, final String actName) {
        // Fills the header location fields from Constants.locationBean, and only when
        // AppUtil.hasAddress() reports an address.
        postRequestJ(metherTag, logurl, params, false, actName);
    }

    /**
     * 发送JSON POST请求，header地址使用用户注册地址
     */

    public void postRequestJWithRegisterAddress(final String metherTag, String logurl, JSONObject params, final String actName) {
        // Fills the header location fields from the logged-in user's stored record. With no user,
        // setParamsJ hits an exception partway through, prints it, and sends the body without
        // those fields.
        postRequestJ(metherTag, logurl, params, true, actName);
    }

    /**
     * 发送JSON POST请求，needClient为true时附带client信息
     */
    public void postRequestJ(final String metherTag, String logurl, JSONObject params, final String actName, final Boolean needClient) {

        // This overload behaves like the hasAddress variant with hasAddress false. In addition,
        // when needClient is true, it attaches a nested "client" object after the base fields are
        // set.
        boolean hasNet = MassageUtils.isNetworkConnected(LesvinAppApplication.getContext());
        if (!hasNet) {
            Message msg = new Message();
            msg.what = 402;
            JSONObject body = new JSONObject();
            try {
                body.put("errorCode", msg.what);
                body.put("success", false);
                body.put("errorMsg", "没有可用网络!");
                body.put("method", metherTag);

                JSONObject obj = new JSONObject();
                obj.put("body", body);
                obj.put("bodyType", "JSONArray");
                msg.obj = obj;

                if (actName != null) {
                    try {
                        dispatch(msg, actName);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    defaultHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }


        JSONObject ppe = null;
        ppe = setParamsJ(params, false);
        if (needClient) {
            // Runs after setParamsJ, so "client" is added on top of the base fields. Any key named
            // "client" that the caller supplied is replaced.
            setClientParamsJ(ppe);
        }
        try {
            if (TextUtils.isEmpty(ppe.optString("ver"))) {
                ppe.put("ver", "1.0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final JSONObject params2 = params;
        final JSONObject ppe2 = ppe;

        // 根据actName 、计数
        synchronized (uiMsgLock) {
            if (countMaps.containsKey(actName)) {
                countMaps.put(actName, countMaps.get(actName) + 1);
            } else {
                countMaps.put(actName, 1);
            }
        }
        RemoteService.getInstance().postJ(LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID(), Constants.MALL_Token, logurl, ppe2.toString(),
                new OutUseCallback() {
                    @Override
                    public void Success(JSONObject jsonObject,
                                        Map<String, Object> maps) {
                        try {
                            synchronized (uiMsgLock) {
                                if (countMaps.containsKey(actName)) {
                                    countMaps.put(actName, countMaps.get(actName) - 1);
                                } else {
                                    countMaps.put(actName, 0);
                                }
                                String actTag = "";
                                if (maps.containsKey(RemoteService.REQUEST_ID)) {
                                    Object value = maps.get(RemoteService.REQUEST_ID);
                                    if (value != null) {
                                        actTag = value.toString();
                                    }
                                }
                                Message msg = new Message();
                                JSONObject obj = new JSONObject();
                                msg.obj = obj;
                                boolean m = jsonObject.optBoolean("success");

                                int code = jsonObject.optInt("code");
                                // Only lowercase "success" or code 10000 count as success here. A
                                // capitalized "Success" flag, which the hasAddress variant
                                // accepts, becomes what=500 in this overload.
                                if (m || code == 10000) {
                                    msg.what = 1;
                                    obj.put("body", jsonObject);
                                    obj.put("bodyType", "JSONObject");
                                    obj.put("method", maps.get("method"));
                                    obj.put("extraParam", params2.opt("extraParam"));
                                } else {
                                    msg.what = 500;
                                    jsonObject.put("method", maps.get("method"));
                                    obj.put("body", jsonObject);
                                    obj.put("bodyType", "JSONObject");
                                    obj.put("extraParam", params2.opt("extraParam"));
                                }
                                String ac = (String) maps.get("activity");
                                if (ac != null) {
                                    dispatch(msg, ac);
                                } else {
                                    defaultHandler.sendMessage(msg);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(Throwable t,
                                     Map<String, Object> maps) {
                        try {
                            synchronized (uiMsgLock) {
                                if (countMaps.containsKey(actName)) {
                                    countMaps.put(actName, countMaps.get(actName) - 1);
                                } else {
                                    countMaps.put(actName, 0);
                                }

                                Message msg = new Message();
                                msg.what = 500;
                                JSONObject obj = new JSONObject();
                                // The failure body uses the same layout as the hasAddress variant:
                                // lowercase keys, text under "message", and the same arg2=401
                                // marking below.
                                obj.put("errorCode", msg.what);
                                obj.put("success", false);
                                if (t instanceof SocketTimeoutException) {
                                    obj.put("message", "服务器请求超时");
                                } else if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                                    obj.put("message", t.getMessage());
                                } else {
                                    obj.put("message", "服务器请求异常！");
                                }
                                obj.put("method", maps.get("method"));
                                JSONObject array = new JSONObject();
                                array.put("body", obj);
                                array.put("bodyType", "JSONArray");
                                msg.obj = array;
                                // Same authorization check: an exact 401 or 403 message text, or a
                                // maps "code" of 401, sets arg2 to 401.
                                String thowable = t.getMessage();
                                if (!TextUtils.isEmpty(thowable) && ("request failed , reponse\'s code is : 401".equals(thowable) || "request failed , reponse\'s code is : 403".equals(thowable))) {
                                    msg.arg2 = 401;
                                }
                                if (maps.containsKey("code") && Integer.parseInt(maps.get("code").toString()) == 401) {
                                    msg.arg2 = 401;
                                }
                                String ac = (String) maps.get("activity");
                                if (ac != null) {
                                    dispatch(msg, ac);
                                } else {
                                    defaultHandler.sendMessage(msg);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, metherTag, actName);
    }

    /**
     * 发送JSON POST请求，dismissLoading通过消息的arg1回传
     */
    public void postRequestJ(final String metherTag, String logurl, JSONObject params, final String actName, int dismissLoading) {
        // dismissLoading is copied into arg1 of every message this overload builds, whether
        // offline, success or failure. A handler can read it to decide whether to hide a loading
        // indicator.
        boolean hasNet = MassageUtils.isNetworkConnected(LesvinAppApplication.getContext());
        if (!hasNet) {
            Message msg = new Message();
            msg.arg1 = dismissLoading;
            msg.what = 402;
            JSONObject body = new JSONObject();
            try {
                body.put("errorCode", msg.what);
                body.put("success", false);
                body.put("errorMsg", "没有可用网络!");
                body.put("method", metherTag);

                JSONObject obj = new JSONObject();
                obj.put("body", body);
                obj.put("bodyType", "JSONArray");
                msg.obj = obj;
                if (actName != null) {
                    try {
                        dispatch(msg, actName);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    defaultHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }

        JSONObject ppe = null;
        // Uses location headers only when an address is known, as in the four-argument overload,
        // and never adds client info.
        ppe = setParamsJ(params, false);

        try {
            if (TextUtils.isEmpty(ppe.optString("ver"))) {
                ppe.put("ver", "1.0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ppe is not copied into a final local. It is the same object as params and is serialized
        // right away for postJ, so only params2 needs to be captured.
        final JSONObject params2 = params;

        // 根据actName 、计数
        synchronized (uiMsgLock) {
            if (countMaps.containsKey(actName)) {
                countMaps.put(actName, countMaps.get(actName) + 1);
            } else {
                countMaps.put(actName, 1);
            }
        }
        RemoteService.getInstance().postJ(LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID(), Constants.MALL_Token, logurl, ppe.toString(),
                new OutUseCallback() {
                    @Override
                    public void Success(JSONObject jsonObject,
                                        Map<String, Object> maps) {
                        try {
                            synchronized (uiMsgLock) {
                                if (countMaps.containsKey(actName)) {
                                    countMaps.put(actName, countMaps.get(actName) - 1);
                                } else {
                                    countMaps.put(actName, 0);
                                }
                                String actTag = "";
                                if (maps.containsKey(RemoteService.REQUEST_ID)) {
                                    Object value = maps.get(RemoteService.REQUEST_ID);
                                    if (value != null) {
                                        actTag = value.toString();
                                    }
                                }
                                Message msg = new Message();
                                JSONObject obj = new JSONObject();
                                // arg1 is set before the success test, so both what=1 and what=500
                                // replies carry dismissLoading.
                                msg.arg1 = dismissLoading;
                                msg.obj = obj;
                                boolean m = jsonObject.optBoolean("success");

                                int code = jsonObject.optInt("code");
                                // As in the needClient overload, only lowercase "success" or code
                                // 10000 mean success.
                                if (m || code == 10000) {
                                    msg.what = 1;
                                    obj.put("body", jsonObject);
                                    obj.put("bodyType", "JSONObject");
                                    obj.put("method", maps.get("method"));
                                    obj.put("extraParam", params2.opt("extraParam"));
                                } else {
                                    msg.what = 500;
                                    jsonObject.put("method", maps.get("method"));
                                    obj.put("body", jsonObject);
                                    obj.put("bodyType", "JSONObject");
                                    obj.put("extraParam", params2.opt("extraParam"));
                                }
                                String ac = (String) maps.get("activity");
                                if (ac != null) {
                                    dispatch(msg, ac);
                                } else {
                                    defaultHandler.sendMessage(msg);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(Throwable t,
                                     Map<String, Object> maps) {
                        try {
                            synchronized (uiMsgLock) {
                                if (countMaps.containsKey(actName)) {
                                    countMaps.put(actName, countMaps.get(actName) - 1);
                                } else {
                                    countMaps.put(actName, 0);
                                }

                                Message msg = new Message();
                                msg.what = 500;
                                // The failure message also carries dismissLoading. Unlike the
                                // other JSON overloads, this one stores the text under "errorMsg",
                                // which matches its offline body.
                                msg.arg1 = dismissLoading;
                                JSONObject obj = new JSONObject();
                                obj.put("errorCode", msg.what);
                                obj.put("success", false);
                                if (t instanceof SocketTimeoutException) {
                                    obj.put("errorMsg", "服务器请求超时");
                                } else if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                                    obj.put("errorMsg", t.getMessage());
                                } else {
                                    obj.put("errorMsg", "服务器请求异常！");
                                }
                                obj.put("method", maps.get("method"));
                                JSONObject array = new JSONObject();
                                array.put("body", obj);
                                array.put("bodyType", "JSONArray");
                                msg.obj = array;
                                String ac = (String) maps.get("activity");
                                // The throwable text is read for the 401/403 check after the
                                // routing target is looked up. The order makes no difference,
                                // because dispatch only runs at the end.
                                String thowable = t.getMessage();
                                if (!TextUtils.isEmpty(thowable) && ("request failed , reponse\'s code is : 401".equals(thowable) || "request failed , reponse\'s code is : 403".equals(thowable))) {
                                    msg.arg2 = 401;
                                }
                                if (maps.containsKey("code") && Integer.parseInt(maps.get("code").toString()) == 401) {
                                    msg.arg2 = 401;
                                }
                                if (ac != null) {
                                    dispatch(msg, ac);
                                } else {
                                    defaultHandler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, metherTag, actName);
    }

    /**
     * 发送带签名的表单POST请求，dismissLoading通过消息的arg1回传
     */
    public void postRequest(final String metherTag, String logurl, RequestParams params, final String actName, int dismissLoading) {

        // This is the signed form POST again, with dismissLoading copied into arg1 of every
        // message built here, offline path included.
        boolean hasNet = MassageUtils.isNetworkConnected(LesvinAppApplication.getContext());
        if (!hasNet) {
            Message msg = new Message();
            msg.arg1 = dismissLoading;
            msg.what = 402;
            JSONObject body = new JSONObject();
            try {
                body.put("ErrorCode", msg.what);
                body.put("Success", "false");
                body.put("ErrorMsg", "没有可用网络!");
                body.put("method", metherTag);

                JSONObject obj = new JSONObject();
                obj.put("body", body);
                obj.put("bodyType", "JSONArray");
                msg.obj = obj;
                if (actName != null) {
                    try {
                        dispatch(msg, actName);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    defaultHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }


        RequestParams ppe = null;
        // Parameter preparation and signing match the four-argument postRequest: "BI" bypasses
        // setParams, "ver" defaults to "1.0", and values longer than 32 characters are left out of
        // the signature.
        if (metherTag.equals("BI")) {
            ppe = params;
        } else {
            ppe = setParams(params, actName);
        }
        if (TextUtils.isEmpty(ppe.getValue("ver"))) {
            ppe.put("ver", "1.0");
        }
        ArrayList<String> keyList = ppe.getKey();
        // Same ordering as above: by character code, shorter prefix first, nulls first.
        Collections.sort(keyList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                int rs = 0;
                if (lhs == null && rhs == null) {
                    rs = 0;
                } else if (lhs != null && rhs == null) {
                    rs = 1;
                } else if (lhs == null && rhs != null) {
                    rs = -1;
                } else {
                    for (int i = 0; i < lhs.length() && i < rhs.length(); i++) {
                        if (lhs.charAt(i) > rhs.charAt(i)) {
                            return 1;
                        } else if (lhs.charAt(i) < rhs.charAt(i)) {
                            return -1;
                        }
                    }
                    if (lhs.length() > rhs.length()) {
                        rs = 1;
                    } else if (lhs.length() == rhs.length()) {
                        rs = 0;
                    } else {
                        rs = -1;
                    }
                }
                return rs;
            }
        });
        String str = "";
        for (String key : keyList) {
            String value = ppe.getValue(key);
            if (value.length() > 32) continue;
            str += key + "=" + value + "&";
        }
        if (str.length() > 0) str = str.substring(0, str.length() - 1);
        str = str + "YOUR_SIGN_SALT";
        str = str.toLowerCase();
        LogUtils.i("str=" + str);
        String signs = MD5Utils.MD5(str).toUpperCase();
        ppe.put("sign", signs);

        Log.i("llc", "URL " + logurl + "?" + ppe.toString());
        // A final copy of the URL so the callbacks can log it next to the sent parameters.
        final String logurl1 = logurl;
        final RequestParams params2 = ppe;
        final Map requestMap = new HashMap<>();
        for (String key : params2.getKey()) {
            requestMap.put(key, params2.getValue(key));
        }

        // 根据actName 、计数
        synchronized (uiMsgLock) {
            if (countMaps.containsKey(actName)) {
                countMaps.put(actName, countMaps.get(actName) + 1);
            } else {
                countMaps.put(actName, 1);
            }
        }
        RemoteService.getInstance().post(LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID(), Constants.MALL_Token, logurl, requestMap,
                new OutUseCallback() {
                    @Override
                    public void Success(JSONObject jsonObject,
                                        Map<String, Object> maps) {
                        try {
                            synchronized (uiMsgLock) {
                                if (countMaps.containsKey(actName)) {
                                    countMaps.put(actName, countMaps.get(actName) - 1);
                                } else {
                                    countMaps.put(actName, 0);
                                }
                                String actTag = "";
                                if (maps.containsKey(RemoteService.REQUEST_ID)) {
                                    Object value = maps.get(RemoteService.REQUEST_ID);
                                    if (value != null) {
                                        actTag = value.toString();
                                    }
                                }
                                Message msg = new Message();
                                JSONObject obj = new JSONObject();
                                msg.arg1 = dismissLoading;
                                msg.obj = obj;
                                String m = jsonObject.optString("Success");
                                // Only a "Success" string of "true" counts here. A reply carrying
                                // code 10000 without that flag becomes what=500 in this overload,
                                // unlike the four-argument one.
                                if (m.equals("true")) {
                                    msg.what = 1;
                                    obj.put("body", jsonObject);
                                    obj.put("bodyType", "JSONObject");
                                    obj.put("method", maps.get("method"));
                                } else {
                                    msg.what = 500;
                                    jsonObject.put("method", maps.get("method"));
                                    obj.put("body", jsonObject);
                                    obj.put("bodyType", "JSONObject");
                                }
                                String ac = (String) maps.get("activity");
                                // requestMap always holds at least "ver" and "sign", so the joined
                                // text is never empty when its trailing '&' is cut off.
                                String fileLog = "";
                                for (Map.Entry<String, String> entry : ((Map<String, String>) requestMap).entrySet()) {
                                    fileLog += entry.getKey() + "=" + entry.getValue() + "&";
                                }
                                fileLog = fileLog.substring(0, fileLog.length() - 1);
                                // Logs the URL, the sent parameters and the raw reply before
                                // routing the message.
                                LogUtils.i(logurl1 + "?\n" + fileLog);
                                LogUtils.json(jsonObject.toString());

                                if (ac != null) {
                                    dispatch(msg, ac);
                                } else {
                                    defaultHandler.sendMessage(msg);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(Throwable t,
                                     Map<String, Object> maps) {
                        try {
                            synchronized (uiMsgLock) {
                                if (countMaps.containsKey(actName)) {
                                    countMaps.put(actName, countMaps.get(actName) - 1);
                                } else {
                                    countMaps.put(actName, 0);
                                }

                                Message msg = new Message();
                                msg.what = 500;
                                // The failure message keeps dismissLoading in arg1 and uses the
                                // capitalized ErrorCode, Success and ErrorMsg keys of the form
                                // family. No arg2 authorization marking is done.
                                msg.arg1 = dismissLoading;
                                JSONObject obj = new JSONObject();
                                obj.put("ErrorCode", msg.what);
                                obj.put("Success", "false");
                                if (t instanceof SocketTimeoutException) {
                                    obj.put("ErrorMsg", "服务器请求超时");
                                } else if (t != null && !TextUtils.isEmpty(t.getMessage())) {
                                    obj.put("ErrorMsg", t.getMessage());
                                } else {
                                    obj.put("ErrorMsg", "服务器请求异常！");
                                }
                                obj.put("method", maps.get("method"));
                                JSONObject array = new JSONObject();
                                array.put("body", obj);
                                array.put("bodyType", "JSONArray");
                                String fileLog = "";
                                for (Map.Entry<String, String> entry : ((Map<String, String>) requestMap).entrySet()) {
                                    fileLog += entry.getKey() + "=" + entry.getValue() + "&";
                                }
                                fileLog = fileLog.substring(0, fileLog.length() - 1);
                                LogUtils.i(logurl1 + "?\n" + fileLog);
                                // Logs the wrapped error object, not the throwable, together with
                                // the request text.
                                LogUtils.json(array.toString());
                                msg.obj = array;
                                String ac = (String) maps.get("activity");
                                if (ac != null) {
                                    dispatch(msg, ac);
                                } else {
                                    defaultHandler.sendMessage(msg);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, metherTag, actName);
    }

    /**
     * 将ApiInfo加入actname对应的列表
     */
    @SuppressWarnings("unused")
    private void addApiInfo(String actname, ApiInfo api) {
        // Blank names and null entries are ignored. Otherwise the entry is appended to the
        // existing list for that name, or to a fresh list when the name has no entry or maps to
        // null, and the list is stored back under the name.
        if (TextUtils.isEmpty(actname) || api == null) {
            return;
        }
        List<ApiInfo> apiList = new ArrayList<>();
        if (isActNameExit(actname)) {
            apiList = apiInfoMap.get(actname);
            if (apiList == null) {
                apiList = new ArrayList<>();
            }
        }
        apiList.add(api);
        apiInfoMap.put(actname, apiList);
    }

    /**
     * 根据所传actname来清空对应的list
     */
    public static void removeApiInfo(String actname) {
        // Empties the stored list in place but leaves its key. Afterwards getApiInfoList returns
        // an empty list rather than null, and anyone already holding that list sees it emptied.
        // actname must be non-null because equals is called on it.
        for (String key : apiInfoMap.keySet()) {
            if (actname.equals(key)) {
                List<ApiInfo> scApiList = apiInfoMap.get(key);
                scApiList.clear();
            }
        }
    }

    /**
     * 获取actname对应的ApiInfo列表
     */
    public static List<ApiInfo> getApiInfoList(String actname) {
        // Scans every entry and keeps the value whose key equals actname. It returns the stored
        // list object itself, not a copy, or null when no key matches.
        List<ApiInfo> apiInfoList = null;
        for (Map.Entry<String, List<ApiInfo>> everyApiInfo : apiInfoMap
                .entrySet()) {
            if (actname.equals(everyApiInfo.getKey())) {
                apiInfoList = everyApiInfo.getValue();
            }
        }
        return apiInfoList;
    }

    /**
     * 看是否有此Map中是否有此actname
     */
    private boolean isActNameExit(String actname) {
        // Returns true as soon as a key equals actname. addApiInfo uses it to decide whether to
        // reuse the stored list.
        for (String key : apiInfoMap.keySet()) {
            if (actname.equals(key)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 发送GET请求
     */
    public void getRequest(String metherTag, String logurl, RequestParams params, final String actName) {
        // The GET path has no signing and no "ver" default. Otherwise it follows the form flow:
        // offline 402 report, setParams unless the tag is "BI", and counting by actName.
        boolean hasNet = MassageUtils.isNetworkConnected(LesvinAppApplication.getContext());
        if (!hasNet) {
            Message msg = new Message();
            msg.what = 402;
            JSONObject body = new JSONObject();
            try {
                body.put("ErrorCode", msg.what);
                body.put("Success", "false");
                body.put("ErrorMsg", "没有可用网络!");
                body.put("method", metherTag);

                JSONObject obj = new JSONObject();
                obj.put("body", body);
                obj.put("bodyType", "JSONArray");
                msg.obj = obj;
                if (actName != null) {
                    try {
                        dispatch(msg, actName);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    defaultHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }


        // Logs the caller's parameters before enrichment. params must be non-null here, because
        // toString is called on it before setParams could replace a null.
        Log.i("llc", logurl + "?" + params.toString());
        RequestParams ppe = null;
        if (metherTag.equals("BI")) {
            ppe = params;
        } else {
            ppe = setParams(params, actName);
        }
        final String logurl1 = logurl;
        final RequestParams params2 = ppe;
        final Map requestMap = new HashMap<>();
        for (String key : params2.getKey()) {
            requestMap.put(key, params2.getValue(key));
        }

        // 根据actName 、计数
        synchronized (uiMsgLock) {
            if (countMaps.containsKey(actName)) {
                countMaps.put(actName, countMaps.get(actName) + 1);
            } else {
                countMaps.put(actName, 1);
            }
        }
        // RemoteService.get receives the same user id, token, tag and page name as the POST paths,
        // with the parameters as a Map.
        RemoteService.getInstance().get(LesvinAppApplication.getUsers() != null ? LesvinAppApplication.getUsers().getUID() : "", Constants.MALL_Token, logurl, requestMap,
                new OutUseCallback() {
                    @Override
                    public void Success(JSONObject jsonObject,
                                        Map<String, Object> maps) {
                        try {
                            synchronized (uiMsgLock) {
                                if (countMaps.containsKey(actName)) {
                                    countMaps.put(actName, countMaps.get(actName) - 1);
                                } else {
                                    countMaps.put(actName, 0);
                                }
                                String actTag = "";
                                if (maps.containsKey(RemoteService.REQUEST_ID)) {
                                    Object value = maps.get(RemoteService.REQUEST_ID);
                                    if (value != null) {
                                        actTag = value.toString();
                                    }
                                }
                                Message msg = new Message();
                                JSONObject obj = new JSONObject();
                                msg.obj = obj;
                                // Only a "Success" string of "true" gives what=1. Both outcomes
                                // use the same wrapper, with "method" on the outer object, and the
                                // server JSON is not modified.
                                String m = jsonObject.optString("Success");
                                if (m.equals("true")) msg.what = 1;
                                else msg.what = 500;
                                obj.put("body", jsonObject);
                                obj.put("bodyType", "JSONObject");
                                obj.put("method", maps.get("method"));
                                String ac = (String) maps.get("activity");
                                // Logs the URL with the map's toString form and pretty-prints the
                                // reply.
                                LogUtils.i(logurl1 + "\n" + requestMap.toString());
                                LogUtils.json(jsonObject.toString());
                                if (ac != null) {
                                    dispatch(msg, ac);
                                } else {
                                    defaultHandler.sendMessage(msg);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(Throwable t,
                                     Map<String, Object> maps) {
                        try {
                            synchronized (uiMsgLock) {
                                if (countMaps.containsKey(actName)) {
                                    countMaps.put(actName, countMaps.get(actName) - 1);
                                } else {
                                    countMaps.put(actName, 0);
                                }

                                Message msg = new Message();
                                msg.what = 500;
                                JSONObject obj = new JSONObject();
                                obj.put("ErrorCode", msg.what);
                                obj.put("Success", "false");
                                // The GET failure text never uses the throwable's own message: a
                                // timeout gives the timeout text, and everything else gets the
                                // generic text.
                                if (t instanceof SocketTimeoutException) {
                                    obj.put("ErrorMsg", "服务器请求超时");
                                } else {
                                    obj.put("ErrorMsg", "服务器请求异常！");
                                }
                                obj.put("method", maps.get("method"));
                                JSONObject array = new JSONObject();
                                array.put("body", obj);
                                array.put("bodyType", "JSONArray");
                                msg.obj = array;
                                String ac = (String) maps.get("activity");
                                if (ac != null) {
                                    dispatch(msg, ac);
                                } else {
                                    defaultHandler.sendMessage(msg);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, metherTag, actName);
    }

    /**
     * 上传文件
     */
    public void postFile(final String key, String metherTag, String url, File file, String actName) {
        // Reports offline state like the other paths. No request counter is kept for uploads, here
        // or in the callbacks.
        boolean hasNet = MassageUtils.isNetworkConnected(LesvinAppApplication.getContext());
        if (!hasNet) {
            Message msg = new Message();
            msg.what = 402;
            JSONObject body = new JSONObject();
            try {
                body.put("ErrorCode", msg.what);
                body.put("Success", "false");
                body.put("ErrorMsg", "没有可用网络!");
                body.put("method", metherTag);

                JSONObject obj = new JSONObject();
                obj.put("body", body);
                obj.put("bodyType", "JSONArray");
                msg.obj = obj;
                if (actName != null) {
                    try {
                        dispatch(msg, actName);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    defaultHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return;
        }

        // The user id is appended to url with no separator. For example, a url ending in "?" with
        // uid 42 becomes "...?userid=42", so the caller's url must already end in a query
        // separator. When logged out, the value is empty.
        String logurl = LesvinAppApplication.getUsers() != null ? url + "userid=" + LesvinAppApplication.getUsers().getUID() : url + "userid=";


        // key is handed to RemoteService with the file and later echoed into the result, so a page
        // running several uploads can tell the replies apart.
        RemoteService.getInstance().postFile(LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID(), Constants.MALL_Token, key, logurl, file,
                new OutUseCallback() {
                    @Override
                    public void Success(JSONObject jsonObject,
                                        Map<String, Object> maps) {
                        try {
                            // Takes uiMsgLock only to serialize message building and dispatch with
                            // the other callbacks, since no counter is updated here.
                            synchronized (uiMsgLock) {
                                Message msg = new Message();
                                JSONObject obj = new JSONObject();
                                msg.obj = obj;
                                String m = jsonObject.optString("Success");
                                if (m.equals("true")) msg.what = 1;
                                else msg.what = 500;
                                obj.put("body", jsonObject);
                                obj.put("bodyType", "JSONObject");
                                obj.put("method", maps.get("method"));
                                // Adds the upload key to the wrapper next to body, bodyType and
                                // method.
                                obj.put("key", key);
                                String ac = (String) maps.get("activity");
                                LogUtils.i(logurl + "\n");
                                LogUtils.json(jsonObject.toString());
                                if (ac != null) {
                                    dispatch(msg, ac);
                                } else {
                                    defaultHandler.sendMessage(msg);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(Throwable t,
                                     Map<String, Object> maps) {
                        try {
                            synchronized (uiMsgLock) {
                                Message msg = new Message();
                                msg.what = 500;
                                JSONObject obj = new JSONObject();
                                obj.put("ErrorCode", msg.what);
                                obj.put("Success", "false");
                                // As in the GET path, the failure text is either the timeout text
                                // or the generic text. The throwable's message is not used.
                                if (t instanceof SocketTimeoutException) {
                                    obj.put("ErrorMsg", "服务器请求超时");
                                } else {
                                    obj.put("ErrorMsg", "服务器请求异常！");
                                }
                                obj.put("method", maps.get("method"));
                                JSONObject array = new JSONObject();
                                array.put("body", obj);
                                array.put("bodyType", "JSONArray");
                                msg.obj = array;
                                String ac = (String) maps.get("activity");
                                if (ac != null) {
                                    dispatch(msg, ac);
                                } else {
                                    defaultHandler.sendMessage(msg);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, metherTag, actName);
    }

    /**
     * 添加client信息
     */
    private void setClientParamsJ(JSONObject params) {
        // Collects the client details into a separate object that is attached under "client" at
        // the end.
        JSONObject client = new JSONObject();
        try {
            if (LesvinAppApplication.getUsers() != null) {
                client.put("userId", LesvinAppApplication.getUsers().getUID());
            } else {
                // With no logged-in user, userId is an empty string rather than being left out.
                client.put("userId", "");
            }
            client.put("channel", "Android");
            client.put("appVersion", LesvinAppApplication.getApplication().getVersionName());
            // On Wi-Fi the IP comes from the context-based lookup. Otherwise the context-free
            // address lookup is used.
            if (MassageUtils.isWifi(LesvinAppApplication.getContext())) {
                client.put("ip", MassageUtils.getIP(LesvinAppApplication.getContext()));
            } else {
                client.put("ip", MassageUtils.getIpAddress());
            }
            // Coordinates and region ids are included only when AppUtil.hasAddress() reports a
            // location. Without one, the client object has no location keys.
            if (AppUtil.hasAddress()) {
                client.put("lat", Constants.locationBean.getLatitude());
                client.put("lon", Constants.locationBean.getLongitude());
                client.put("province", Constants.locationBean.getProvinceId());
                client.put("city", Constants.locationBean.getCityId());
                client.put("town", Constants.locationBean.getTownId());
            }
            client.put("network", AppUtil.getAPNType());
            // Attached last, so an exception in any earlier step leaves params without a "client"
            // entry at all.
            params.put("client", client);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置提交参数
     */
    private JSONObject setParamsJ(JSONObject params, boolean hasAddressJudgment) {
        try {
            if (LesvinAppApplication.getUsers() != null) {
                // A logged-in user's id fills userId only when the caller left it empty, so an
                // explicit userId is kept. With nobody logged in, userId is overwritten with "".
                if (TextUtils.isEmpty(params.optString("userId"))) {
                    params.put("userId", LesvinAppApplication.getUsers().getUID());
                }
            } else {
                params.put("userId", "");
            }
            // These fields are overwritten on every call, whatever the caller passed. "source" is
            // the number 2, while "modelType" and "safeCode" are strings.
            params.put("modelType", "0");
            params.put("safeCode", "");
            params.put("source", 2);
            params.put("version", LesvinAppApplication.getApplication().getVersionName());
            String mac = MassageUtils.getLocalMacAddress(LesvinAppApplication.getContext());
            String uuid = MassageUtils.getUUID(LesvinAppApplication.getContext());
            params.put("mac", mac);
            params.put("uuid", uuid);
            // Chooses the IP lookup by connection type, as setClientParamsJ does.
            if (MassageUtils.isWifi(LesvinAppApplication.getContext())) {
                params.put("ip", MassageUtils.getIP(LesvinAppApplication.getContext()));
            } else {
                params.put("ip", MassageUtils.getIpAddress());
            }
            // With hasAddressJudgment true, the header fields come from the logged-in user's
            // record. This requires a logged-in user: otherwise the call on mUserInfos throws into
            // the catch below, and the header fields are left out.
            if (hasAddressJudgment) {
                UserInfos mUserInfos = LesvinAppApplication.getUsers();
                params.put("headerLat", mUserInfos.getLat());
                params.put("headerLon", mUserInfos.getLon());
                params.put("headerProvince", mUserInfos.getProvinceId());
                params.put("headerCity", mUserInfos.getCityId());
                params.put("headerTown", mUserInfos.getTownId());
                params.put("headerStreet", mUserInfos.getStreetId());
                params.put("headerThProvinceId", mUserInfos.getThProvinceId());
                params.put("headerThCityId", mUserInfos.getThCityId());
                // headerThStreetId is added only when CheckNull accepts the value, so it can be
                // missing while the other header fields are present.
                if (CheckNull.checkNotNull(mUserInfos.getThStreetId())) {
                    params.put("headerThStreetId", mUserInfos.getThStreetId());
                }
                params.put("headerThTownId", mUserInfos.getThTownId());

            } else {

                // With no known location, none of the header fields are added.
                if (AppUtil.hasAddress()) {
                    params.put("headerLat", Constants.locationBean.getLatitude());
                    params.put("headerLon", Constants.locationBean.getLongitude());
                    params.put("headerProvince", Constants.locationBean.getProvinceId());
                    params.put("headerCity", Constants.locationBean.getCityId());
                    params.put("headerTown", Constants.locationBean.getTownId());
                    params.put("headerStreet", Constants.locationBean.getStreetId());
                    params.put("headerThProvinceId", Constants.locationBean.getThProvinceId());
                    params.put("headerThCityId", Constants.locationBean.getThCityId());
                    if (CheckNull.checkNotNull(Constants.locationBean.getThStreetId())) {
                        params.put("headerThStreetId", Constants.locationBean.getThStreetId());
                    }
                    params.put("headerThTownId", Constants.locationBean.getThTownId());
                }
            }
            params.put("platformType", "app_android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 配置提交参数，返回键名全部小写的新参数
     */
    private RequestParams setParams(RequestParams params, String actName) {
        // Accepts null and starts from an empty set. The caller's object is then filled in place,
        // and a new object with lowercased keys is returned.
        if (params == null) params = new RequestParams();
        if (LesvinAppApplication.getUsers() != null) {
            // A logged-in user's id is added only when "userid" is empty. In that case "useruid"
            // is added too, unless some key already contains "useruid" in any case. For example, a
            // caller key "UserUid" or "otherUserUid" stops it from being added.
            if (TextUtils.isEmpty(params.getValue("userid"))) {
                params.put("userid", LesvinAppApplication.getUsers().getUID());
                boolean need = false;
                if (params.getKey() != null) {
                    for (int i = 0; i < params.getKey().size(); i++) {
                        if (params.getKey().get(i).toLowerCase().contains("useruid"))
                            need = true;
                    }
                }
                if (!need) params.put("useruid", LesvinAppApplication.getUsers().getUID());
            }
        } else {
            // With nobody logged in, "userid" becomes "" and no "useruid" is added.
            params.put("userid", "");
        }
        params.put("modelType", "0");
        params.put("safeCode", "");
        // The page name travels with every enriched request as "page_classname".
        params.put("page_classname", actName);

        params.put("version", LesvinAppApplication.getApplication().getVersionName());

        String mac = MassageUtils.getLocalMacAddress(LesvinAppApplication.getContext());
        String uuid = MassageUtils.getUUID(LesvinAppApplication.getContext());
        params.put("mac", mac);
        params.put("uuid", uuid);
        if (MassageUtils.isWifi(LesvinAppApplication.getContext())) {
            params.put("ip", MassageUtils.getIP(LesvinAppApplication.getContext()));
        } else {
            params.put("ip", MassageUtils.getIpAddress());
        }
        // Copies every pair into a new object with a lowercased key. For example, "modelType" is
        // sent as "modeltype" and "safeCode" as "safecode". The signing step therefore sees only
        // lowercase keys for non-BI requests.
        RequestParams params2 = new RequestParams();
        for (int i = 0; i < params.getKey().size(); i++) {
            params2.put(params.getKey().get(i).toLowerCase(), params.getValue(params.getKey().get(i)));
        }

        return params2;
    }

    // 将消息复制后转发给act对应页面的Handler
    private static void dispatch(Message msg, String act) throws InterruptedException {
        // Looks up the page by name through the application. If there is no such page, or it has
        // no handler, the message is silently not delivered.
        LesvinContext activity = LesvinAppApplication.getApplication().getBaseActivity(act);
        if (activity != null) {
            LesvinHandler loaderHandler = activity.getRoyaHandler();
            if (loaderHandler != null) {
                Message loaderMsg = new Message();
                // Sends a copy rather than the given object. copyFrom carries over what, arg1,
                // arg2, obj and the data bundle, so the caller's message stays unsent.
                loaderMsg.copyFrom(msg);
                // When dispatch runs on the thread named "main", the copy's data gets "main"=true,
                // so the receiver can tell messages sent from the main thread from those sent by
                // callback threads.
                if (Thread.currentThread().getName().equals("main")) {
                    loaderMsg.getData().putBoolean("main", true);
                }
                loaderHandler.sendMessage(loaderMsg);
            }
        }
    }
}
