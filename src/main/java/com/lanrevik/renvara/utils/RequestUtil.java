/*
 * Wraps RemoteService POST calls in three shapes: JSON bodies built from an org.json or a fastjson
 * object, and form parameters that get a computed MD5 "sign" field. There is also a batch upload
 * of tracking records that reports to no caller. The three request methods first pass the caller's
 * own parameter object through a private helper that stamps on shared base fields (user id, device
 * and network identity, app version and, for JSON bodies, location). Form requests tagged "BI"
 * skip that helper. Each method then adds "ver" when it is missing. Responses arrive through
 * OutUseCallback, are judged success or failure from several possible flag fields, and reach the
 * caller's RequestResultCallBack as a JSON string of the form {"body": ..., "method": ...}, with
 * expired-login answers diverted to the re-login flow.
 */
package com.lanrevik.renvara.utils;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valralio.base.network.OutUseCallback;
import com.valralio.base.network.RemoteService;
import com.lanrevik.renvara.BaseActivity;
import com.lanrevik.renvara.LesvinAppApplication;
import com.dortemex.android.lib.util.CheckNull;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RequestUtil {
    /**
     * Single shared instance, created on the first getInstance call and reused afterwards.
     */
    private static RequestUtil requestUtil;
    /**
     * Business code that marks a JSON-body response as successful whatever its boolean flags say;
     * request and postJson_point compare against the same literal 10000.
     */
    private static final int SUCCESS_CODE = 10000;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private RequestUtil() {
    }

    public static RequestUtil getInstance() {
        // Double-checked creation: the outer test avoids taking the lock once the instance exists,
        // and the inner test stops a thread that waited on the lock from creating a second one.
        if (requestUtil == null) {
            synchronized (RequestUtil.class) {
                if (requestUtil == null) {
                    requestUtil = new RequestUtil();
                }
            }
        }
        return requestUtil;
    }


    /**
     * post方式请求接口--JSON参数
     */
    public void requestJ(String metherTag, JSONObject jsonParams, String actName, String url, final RequestResultCallBack callback) {
        // setParamsJ mutates and returns the caller's own JSONObject, so the fields it adds remain
        // on jsonParams after this call.
        final JSONObject params = setParamsJ(jsonParams);
        try {
            // "ver" is filled only when absent or empty, so a caller-supplied value such as "2.0"
            // is sent unchanged; put can throw JSONException, hence the try.
            if (TextUtils.isEmpty(params.optString("ver"))) {
                params.put("ver", "1.0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty user id is passed when nobody is logged in; metherTag is handed to
        // RemoteService as the final argument.
        RemoteService.getInstance().postJson(LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID(),
                Constants.MALL_Token, url, params.toString(), new OutUseCallback() {
                    @Override
                    public void Success(JSONObject json, Map<String, Object> maps) {
                        try {
                            // Locks on this anonymous callback object, so Success and Fail calls
                            // for the same request cannot run at the same time.
                            synchronized (this) {
                                JSONObject js = new JSONObject();
                                // Success is decided in three steps and later steps win:
                                // "success", then "Success", then code 10000 forces true. For
                                // {"success":true,"Success":false} the result is false; for
                                // {"Success":false,"code":10000} it is true.
                                boolean success = false;
                                if (json.has("success")) {
                                    success = json.optBoolean("success");
                                }
                                if (json.has("Success")) {
                                    success = json.optBoolean("Success");
                                }
                                if (json.has("code") && json.getInt("code") == SUCCESS_CODE) {
                                    success = true;
                                }

                                // 处理重新登录
                                if (!success) {
                                    String ErrorCode = json.optString("ErrorCode");
                                    String code = json.optString("code");
                                    // An ErrorCode of "-401" with a current activity triggers
                                    // re-login and returns, so the caller gets no callback at all;
                                    // with no current activity it falls through to the ordinary
                                    // Fail callback.
                                    if ("-401".equals(ErrorCode)) {
                                        final BaseActivity activity = LesvinAppApplication.getApplication().getCurrentActivity();
                                        if (activity != null) {
                                            AppUtil.reLogin(activity, json.optString("ErrorMsg"));
                                            return;
                                        }
                                    } else if ("-401".equals(code)) {
                                        final BaseActivity activity = LesvinAppApplication.getApplication().getCurrentActivity();
                                        if (activity != null) {
                                            AppUtil.reLogin(activity, json.optString("message"));
                                        }
                                    }
                                }
                                // The caller receives the raw server JSON under "body" and the
                                // request's method label under "method", serialized to a string,
                                // on both the success and the failure path.
                                js.put("body", json);
                                js.put("method", maps.get("method"));
                                if (success) {
                                    if (callback != null) {
                                        callback.Success(js.toString());
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.Fail(js.toString());
                                    }
                                }
                                // Logging runs after the callback, so an exception thrown inside
                                // the caller's callback skips it and is swallowed by the catch
                                // below.
                                LogUtils.json(json.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void Fail(Throwable e, Map<String, Object> maps) {
                        try {
                            synchronized (this) {
                                JSONObject js = new JSONObject();
                                JSONObject jj = new JSONObject();

                                // Transport failures are turned into a body shaped like a server
                                // reply, with lowercase keys errorCode 500, success false and
                                // errorMsg, so callers can parse both kinds of failure the same
                                // way.
                                jj.put("errorCode", 500);
                                jj.put("success", false);
                                // Message choice: a socket timeout gets the fixed timeout text, an
                                // exception with an empty message gets the generic text, and
                                // otherwise the exception's own message is passed through.
                                if (e instanceof SocketTimeoutException) {
                                    jj.put("errorMsg", "服务器请求超时");
                                } else if (TextUtils.isEmpty(e.getMessage())) {
                                    jj.put("errorMsg", "服务器请求异常！");
                                } else {
                                    jj.put("errorMsg", e.getMessage());
                                }

                                // When AppUtil.handle401Error reports that it dealt with the
                                // failure, the caller's Fail callback is skipped.
                                boolean handle401 = AppUtil.handle401Error(maps.get("code"), e);
                                if (handle401) {
                                    return;
                                }
                                js.put("body", jj);
                                js.put("method", maps.get("method"));
                                if (callback != null) {
                                    callback.Fail(js.toString());
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }, metherTag);

    }



    /**
     * post方式请求接口--fastjson参数
     */
    public void requestJV2(String metherTag, com.alibaba.fastjson.JSONObject jsonParams, String actName, String url, final RequestResultCallBack callback) {
        // Same flow as requestJ, but the body is a fastjson object sent with toJSONString; the
        // response side still uses org.json.
        final com.alibaba.fastjson.JSONObject params = setParamsJV2(jsonParams);
        try {
            // fastjson getString returns null for a missing key, which TextUtils.isEmpty treats as
            // empty, so "ver" is filled in that case too.
            if (TextUtils.isEmpty(params.getString("ver"))) {
                params.put("ver", "1.0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        RemoteService.getInstance().postJson(LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID(),
                Constants.MALL_Token, url, params.toJSONString(), new OutUseCallback() {
                    @Override
                    public void Success(JSONObject json, Map<String, Object> maps) {
                        try {
                            synchronized (this) {
                                JSONObject js = new JSONObject();
                                // Same three-step success rule as requestJ: "success", then
                                // "Success", then code 10000 overriding both.
                                boolean success = false;
                                if (json.has("success")) {
                                    success = json.optBoolean("success");
                                }
                                if (json.has("Success")) {
                                    success = json.optBoolean("Success");
                                }
                                if (json.has("code") && json.getInt("code") == SUCCESS_CODE) {
                                    success = true;
                                }

                                // 处理重新登录
                                if (!success) {
                                    String ErrorCode = json.optString("ErrorCode");
                                    String code = json.optString("code");
                                    // As in requestJ, an ErrorCode of "-401" with a current
                                    // activity ends here with no caller callback, while a code of
                                    // "-401" re-logs in and still reports Fail.
                                    if ("-401".equals(ErrorCode)) {
                                        final BaseActivity activity = LesvinAppApplication.getApplication().getCurrentActivity();
                                        if (activity != null) {
                                            AppUtil.reLogin(activity, json.optString("ErrorMsg"));
                                            return;
                                        }
                                    } else if ("-401".equals(code)) {
                                        final BaseActivity activity = LesvinAppApplication.getApplication().getCurrentActivity();
                                        if (activity != null) {
                                            AppUtil.reLogin(activity, json.optString("message"));
                                        }
                                    }
                                }
                                js.put("body", json);
                                js.put("method", maps.get("method"));
                                if (success) {
                                    if (callback != null) {
                                        callback.Success(js.toString());
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.Fail(js.toString());
                                    }
                                }
                                LogUtils.json(json.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void Fail(Throwable e, Map<String, Object> maps) {
                        try {
                            synchronized (this) {
                                JSONObject js = new JSONObject();
                                JSONObject jj = new JSONObject();

                                jj.put("errorCode", 500);
                                jj.put("success", false);
                                // Unlike requestJ, the exception's own message is never passed on;
                                // anything other than a timeout gets the generic text.
                                if (e instanceof SocketTimeoutException) {
                                    jj.put("errorMsg", "服务器请求超时");
                                } else {
                                    jj.put("errorMsg", "服务器请求异常！");
                                }

                                boolean handle401 = AppUtil.handle401Error(maps.get("code"), e);
                                if (handle401) {
                                    return;
                                }
                                js.put("body", jj);
                                js.put("method", maps.get("method"));
                                if (callback != null) {
                                    callback.Fail(js.toString());
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }, metherTag);

    }


    /**
     * post方式请求接口--表单参数，带签名
     */
    public void request(String metherTag, RequestParams params, String actName, String logurl, final RequestResultCallBack callback) {
        RequestParams pp = null;
        // The "BI" tag skips setParams, so those requests carry only the caller's fields plus
        // "ver" and "sign"; metherTag must not be null, since equals is called on it.
        if (metherTag.equals("BI")) {
            pp = params;
        } else {
            pp = setParams(params);
        }
        final RequestParams requ=pp;
        // "ver" is added before signing, so it is part of the signed string.
        if (TextUtils.isEmpty(requ.getValue("ver"))) requ.put("ver", "1.0");
        ArrayList<String> list = requ.getKey();
        // Nulls sort first, then keys are compared character by character with a shorter prefix
        // ordered first, which for non-null keys matches String.compareTo. Example: "userId" sorts
        // before "userUID" because 'I' (73) is below 'U' (85), and "ver" sorts before "version".
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (o1 == null && o2 == null) {
                    return 0;
                } else if (o1 != null && o2 == null) {
                    return 1;
                } else if (o1 == null && o2 != null) {
                    return -1;
                } else {
                    for (int i = 0; i < o1.length() && i < o2.length(); i++) {
                        char ch1 = o1.charAt(i);
                        char ch2 = o2.charAt(i);

                        if (ch1 > ch2) {
                            return 1;
                        } else if (ch1 < ch2) {
                            return -1;
                        } else {
                            continue; // 若该字符相同 则取下个字符比较
                        }
                    }

                    if (o1.length() > o2.length()) {
                        return 1;
                    } else if (o1.length() == o2.length()) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            }
        });
        // Builds "k1=v1&k2=v2" from the sorted keys; for example, a=1 and ver=1.0 give
        // "a=1&ver=1.0".
        String str = "";
        for (String st:list) {
            String val=requ.getValue(st);
            // Values longer than 32 characters are left out of the signed string but are still
            // sent in the request.
            if (val.length()>32)continue;
            str += st + "=" + requ.getValue(st) + "&";
        }
        // Drops the trailing "&"; if every value was skipped the string stays empty and nothing is
        // cut.
        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        }
        // A fixed suffix is appended before hashing, so the signature cannot be reproduced from
        // the parameters alone.
        str += "SIGN_SALT_PLACEHOLDER";
        // Lowercasing the whole string, suffix included, makes the signature ignore the case of
        // keys and values; its MD5 digest is then upper-cased and stored as "sign", which is never
        // itself part of the signed text.
        str = str.toLowerCase();
        //签名
        String sign = MD5Utils.MD5(str).toUpperCase();

        //添加签名
        requ.put("sign", sign);


        // The signed parameters, "sign" included, are copied into a plain map for
        // RemoteService.post.
        final Map<String, String> paramMap = new HashMap<>();
        for (String key : requ.getKey()) {
            paramMap.put(key, requ.getValue(key));
        }
        // actName is passed to RemoteService only on this form path, after metherTag.
        RemoteService.getInstance().post(LesvinAppApplication.getUsers() != null ? LesvinAppApplication.getUsers().getUID() : "",
                Constants.MALL_Token, logurl, paramMap, new OutUseCallback() {
                    @Override
                    public void Success(JSONObject json, Map<String, Object> maps) {
                        try {
                            synchronized (this) {
                                JSONObject js = new JSONObject();
                                // The form endpoint counts as successful when "Success" reads
                                // "true" (optString turns a boolean true into "true") or code is
                                // 10000; there is no re-login handling on this path.
                                String Success = json.optString("Success");
                                int code = json.optInt("code");
                                js.put("body", json);
                                js.put("method", maps.get("method"));
                                if (Success.equals("true") || code == 10000) {
                                    if (callback != null) {
                                        callback.Success(js.toString());
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.Fail(js.toString());
                                    }
                                }
                                // Rebuilds the sent parameters as a query string for the log only;
                                // paramMap always holds at least "ver" and "sign", so the
                                // trailing-character cut never meets an empty string.
                                String str = "";
                                for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                                    str += entry.getKey() + "=" + entry.getValue() + "&";
                                }
                                str = str.substring(0, str.length() - 1);
                                LogUtils.i(logurl + "?\n" + str);
                                LogUtils.json(json.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Fail(Throwable e, Map<String, Object> maps) {
                        try {
                            synchronized (this) {
                                JSONObject js = new JSONObject();
                                JSONObject jj = new JSONObject();
                                // Failure bodies here use capitalized keys ErrorCode and ErrorMsg
                                // and a string "false" for Success, unlike the lowercase keys
                                // built by requestJ and requestJV2, so callers must read the shape
                                // that matches the method they used.
                                jj.put("ErrorCode", 500);
                                jj.put("Success", "false");
                                if (e instanceof SocketTimeoutException) {
                                    jj.put("ErrorMsg", "服务器请求超时");
                                } else {
                                    jj.put("ErrorMsg", "服务器请求异常！");
                                }
                                js.put("body", jj);
                                js.put("method", maps.get("method"));
                                if (callback != null) {
                                    callback.Fail(js.toString());
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }, metherTag, actName);


    }

    /*--------------------------------工具--------------------------------*/

    /**
     * 数据加入基础信息--JsonObject
     */
    private JSONObject setParamsJ(JSONObject params) {
        // All the puts share one try, so an exception stops the remaining fields from being added,
        // but the partly filled object is still returned.
        try {
            if (LesvinAppApplication.getUsers() != null) {
                // A logged-in user's UID is written only when the caller left "userId" empty; with
                // nobody logged in "userId" is always reset to "", even if the caller set one.
                if (TextUtils.isEmpty(params.optString("userId")))
                    params.put("userId", LesvinAppApplication.getUsers().getUID());
            } else {
                params.put("userId", "");
            }

            params.put("modelType", "0");
            params.put("safeCode", "");
            // Location header fields are sent only when AppUtil.hasAddress() is true;
            // headerThStreetId is also left out when CheckNull finds it null.
            if (AppUtil.hasAddress()) {
                params.put("headerLon", Constants.locationBean.getLongitude());
                params.put("headerLat", Constants.locationBean.getLatitude());
                params.put("headerProvince", Constants.locationBean.getProvinceId());
                params.put("headerCity", Constants.locationBean.getCityId());
                params.put("headerTown", Constants.locationBean.getTownId());
                params.put("headerStreet", Constants.locationBean.getStreetId());
                params.put("headerThProvinceId", Constants.locationBean.getThProvinceId());
                params.put("headerThCityId", Constants.locationBean.getThCityId());
                if (CheckNull.checkNotNull(Constants.locationBean.getThStreetId()))
                    params.put("headerThStreetId", Constants.locationBean.getThStreetId());
                params.put("headerThTownId", Constants.locationBean.getThTownId());
            }

            params.put("version", LesvinAppApplication.getApplication().getVersionName());
            String mac = MassageUtils.getLocalMacAddress(LesvinAppApplication.getContext());
            String uuid = MassageUtils.getUUID(LesvinAppApplication.getContext());
            params.put("mac", mac);
            params.put("uuid", uuid);
            // "ip" comes from MassageUtils.getIP when isWifi is true and from getIpAddress
            // otherwise.
            boolean isWIFI = MassageUtils.isWifi(LesvinAppApplication.getContext());
            if (isWIFI) {
                params.put("ip", MassageUtils.getIP(LesvinAppApplication.getContext()));
            } else {
                params.put("ip", MassageUtils.getIpAddress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * 数据加入基础信息--fastjson JSONObject
     */
    private com.alibaba.fastjson.JSONObject setParamsJV2(com.alibaba.fastjson.JSONObject params) {
        // Adds the same fields under the same rules as setParamsJ, for fastjson objects.
        try {
            if (LesvinAppApplication.getUsers() != null) {
                if (TextUtils.isEmpty(params.getString("userId")))
                    params.put("userId", LesvinAppApplication.getUsers().getUID());
            } else {
                params.put("userId", "");
            }

            params.put("modelType", "0");
            params.put("safeCode", "");
            if (AppUtil.hasAddress()) {
                // Longitude and latitude go through Double.valueOf so fastjson writes them as JSON
                // numbers; if that conversion throws, the catch ends the method with the later
                // fields unset.
                params.put("headerLon", Double.valueOf(Constants.locationBean.getLongitude()));
                params.put("headerLat", Double.valueOf(Constants.locationBean.getLatitude()));
                params.put("headerProvince", Constants.locationBean.getProvinceId());
                params.put("headerCity", Constants.locationBean.getCityId());
                params.put("headerTown", Constants.locationBean.getTownId());
                params.put("headerStreet", Constants.locationBean.getStreetId());
                params.put("headerThProvinceId", Constants.locationBean.getThProvinceId());
                params.put("headerThCityId", Constants.locationBean.getThCityId());
                if (CheckNull.checkNotNull(Constants.locationBean.getThStreetId()))
                    params.put("headerThStreetId", Constants.locationBean.getThStreetId());
                params.put("headerThTownId", Constants.locationBean.getThTownId());
            }

            params.put("version", LesvinAppApplication.getApplication().getVersionName());
            String mac = MassageUtils.getLocalMacAddress(LesvinAppApplication.getContext());
            String uuid = MassageUtils.getUUID(LesvinAppApplication.getContext());
            params.put("mac", mac);
            params.put("uuid", uuid);
            boolean isWIFI = MassageUtils.isWifi(LesvinAppApplication.getContext());
            if (isWIFI) {
                params.put("ip", MassageUtils.getIP(LesvinAppApplication.getContext()));
            } else {
                params.put("ip", MassageUtils.getIpAddress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 数据加入基础信息--RequestParams
     */
    private RequestParams setParams(RequestParams mRequestParams) {
        // Works on the caller's RequestParams directly and has no surrounding try, so a failing
        // lookup below propagates up to request.
        RequestParams params = mRequestParams;

        if (LesvinAppApplication.getUsers() != null) {
            // Both the UID fill and the "userUID" check run only when "userId" was empty; a
            // caller-supplied "userId" leaves both untouched.
            if (TextUtils.isEmpty(params.getValue("userId"))) {
                try {
                    params.put("userId", LesvinAppApplication.getUsers().getUID());
                } catch (Exception e) {
                    params.put("userId", "");
                }
                ArrayList<String> strs = params.getKey();
                boolean isHasUseruid = false;
                if (strs != null) {
                    // Any existing key containing "useruid" in any letter case, for example
                    // "userUid", counts as present and stops "userUID" from being added.
                    for (int i = 0; i < params.getKey().size(); i++) {
                        if (params.getKey().get(i).toLowerCase().contains("useruid"))
                            isHasUseruid = true;
                    }
                }
                if (!isHasUseruid) {
                    params.put("userUID", LesvinAppApplication.getUsers().getUID());
                }
            }
        } else {
            params.put("userId", "");
        }
        // Unlike the JSON helpers, this adds no location fields to form parameters.
        params.put("modelType", "0");
        params.put("safeCode", "");
        params.put("version", LesvinAppApplication.getApplication().getVersionName());
        String mac = MassageUtils.getLocalMacAddress(LesvinAppApplication.getContext());
        String uuid = MassageUtils.getUUID(LesvinAppApplication.getContext());
        params.put("mac", mac);
        params.put("uuid", uuid);
        boolean isWIFI = MassageUtils.isWifi(LesvinAppApplication.getContext());
        if (isWIFI) {
            params.put("ip", MassageUtils.getIP(LesvinAppApplication.getContext()));
        } else {
            params.put("ip", MassageUtils.getIpAddress());
        }
        return params;
    }


    /**
     * post(打点)方式上报数据
     */
    public void postJson_point(final List<Map<String, Object>> datas, final String url, final String methodTag) {
        // Sends the whole list as one Gson-serialized JSON array; no callback is taken, so
        // outcomes show up only in the log.
        String uid = LesvinAppApplication.getUsers() == null ? "" : LesvinAppApplication.getUsers().getUID();
        RemoteService.getInstance().postJson(uid, Constants.MALL_Token, url, new Gson().toJson(datas),
                new OutUseCallback() {
                    @Override
                    public void Success(JSONObject json, Map<String, Object> maps) {
                        try {
                            synchronized (this) {
                                Message msg = new Message();
                                JSONObject js = new JSONObject();
                                msg.obj = js;
                                // Same success rule as request: "Success" reading "true" or code
                                // 10000 gives what 1, and anything else gives 500.
                                String success = json.optString("Success");
                                int code = json.optInt("code");
                                if (success.equals("true") || code == 10000) {
                                    msg.what = 1;
                                } else {
                                    msg.what = 500;
                                }
                                js.put("body", json);
                                js.put("bodyType", "JSONObject");
                                js.put("method", maps.get("method"));
                                LogUtils.i(url + "\n" + datas.toString());
                                LogUtils.json(json.toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void Fail(Throwable e, Map<String, Object> maps) {
                        try {
                            synchronized (this) {
                                Message msg = new Message();
                                msg.what = 500;
                                JSONObject js = new JSONObject();
                                // The failure record uses ErrorCode 500 and the capitalized key
                                // shape of request's failure body.
                                js.put("ErrorCode", msg.what);
                                js.put("Success", "false");
                                if (e instanceof SocketTimeoutException) {
                                    js.put("ErrorMsg", "服务器请求超时");
                                } else {
                                    js.put("ErrorMsg", "服务器请求异常！");
                                }
                                js.put("method", maps.get("method"));
                                JSONObject js2 = new JSONObject();
                                js2.put("body", js);
                                js2.put("bodyType", "JSONArray");
                                LogUtils.i(url + "\n" + datas.toString());
                                LogUtils.json(js2.toString());
                                msg.obj = js2;
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }, methodTag);
    }
}
