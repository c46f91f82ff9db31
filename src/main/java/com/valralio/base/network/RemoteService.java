/*
 * Sends HTTP requests through THHttpPlatFormRequest and turns each reply into an OutUseCallback
 * call. Every request method attaches the same headers: the caller's token under two names, the
 * user id, and a second token and app version read from ContractInfoManager's contract at call
 * time. A successful body is parsed into a JSONObject; file uploads instead wrap the raw text.
 * Both outcomes carry a map that echoes the caller's method name and, where given, the activity
 * name, so one callback can tell requests apart. The class is a lazily created singleton, and init
 * stores the context and version name in static fields.
 */
package com.valralio.base.network;

import android.content.Context;
import android.util.Log;

import com.valralio.base.bridge.ContractInfoManager;
import com.dortemex.android.lib.util.log.LogUtil;
import com.dortemex.android.platform.THHttpPlatFormRequest;
import com.dortemex.android.platform.THHttpPlatFormResponse;
import com.dortemex.android.platform.network.ThHttpManager;
import com.dortemex.netperformance.PerformanceEventListenerFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 业务处理
 */

public class RemoteService {
    private static Long TIMEOUT = 20 * 1000l;
    private static Context applicationContext;

    /**
     * Header name that getRequestId looks up. It is public, so other classes can use the same
     * name.
     */
    public static String REQUEST_ID = "requestid";
    private static String versionName = "";

    /**
     * This is an instance method on the singleton, so it is reached via getInstance(). Each call
     * overwrites the static versionName and applicationContext, and the last call wins.
     */
    public void init(Context context, String versionName1, PerformanceEventListenerFactory.TrackListener listener) {
        versionName = versionName1;
        applicationContext = context;
    }

    /**
     * Log tag for the missing-file message in both postFile overloads.
     */
    private static String LOGTAG = "VALRALIO";
    /**
     * It is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile RemoteService service = null;

    /**
     * The constructor is private, so getInstance is the only way to obtain an instance.
     */
    private RemoteService() {
    }

    public static RemoteService getInstance() {
        // The first check skips the lock once the instance exists. The second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (service == null) {
            synchronized (RemoteService.class) {
                if (service == null) {
                    service = new RemoteService();
                }
            }
        }
        return service;
    }

    long md5_time;
    String md5_body = "";

    /**
     * Sends params as a form body. A null token is replaced by an empty string before it goes into
     * the two token headers. The other header values are read from the contract on every call, so
     * a token refreshed there is used by the next request.
     */
    public void post(String userId, String token, String url, Map<String, String> params, final OutUseCallback outUseCallback,
                     final String method, final String actName) {
        if (token == null) {
            token = "";
        }
        // The token goes in as both auth.token and Authorization. AuthorizationV2 and version come
        // from getContract(), so if it returns null this chain throws before any request is built.
        THHttpPlatFormRequest
                .builder(null, url)
                .needOnlyData(false)
                .addHeader("auth.token", token)
                .addHeader("Authorization", token)
                .addHeader("AuthorizationV2", ContractInfoManager.getInstance().getContract().getTokenV2())
                .addHeader("qplUserId", userId)
                .addHeader("version", ContractInfoManager.getInstance().getContract().getAppVersion())
                .response(new THHttpPlatFormResponse<String>() {
                    // success receives the body as a String. With a null callback nothing is
                    // parsed and the reply is ignored.
                    @Override
                    public void success(String response) {
                        // If the body is not a JSON object, Fail is called. An exception thrown
                        // from Success is only printed.
                        JSONObject object = null;
                        try {
                            if (outUseCallback != null) {
                                // The JSONObject constructor throws for text that is not a JSON
                                // object, for example an HTML error page or a top-level JSON
                                // array, and that lands in the catch below.
                                object = new JSONObject(response);
                                // A fresh map is built for each reply, echoing this request's
                                // method and actName.
                                Map<String, Object> map = new HashMap<>();
                                map.put("method", method);
                                map.put("activity", actName);
                                outUseCallback.Success(object, map);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // object is still null only if parsing failed. Once it is set, the
                            // exception came from Success itself, and also calling Fail would
                            // report a single reply twice.
                            if (object == null && outUseCallback != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("method", method);
                                map.put("activity", actName);
                                outUseCallback.Fail(e, map);
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String result) {
                        if (outUseCallback != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("method", method);
                            map.put("activity", actName);
                            outUseCallback.Fail(new Throwable(msg), map);
                        }
                    }
                })
                .build()
                .postFormBody(params);
    }


    /**
     * Returns the requestid header of an OkHttp response. The result is null if the header is
     * absent, or an empty string if reading it throws, for example on a null response.
     */
    private String getRequestId(Response response) {
        try {
            return response.headers().get(REQUEST_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Follows the same flow as post, but body is sent as a raw string via postBody, and the
     * failure map also carries the numeric code.
     */
    public void postJ(String userId, String token, String url, String body, final OutUseCallback outUseCallback,
                      final String method, final String actName) {
        if (token == null) {
            token = "";
        }
        // The headers are identical to those in post; only the body type and the failure map
        // differ.
        THHttpPlatFormRequest
                .builder(null, url)
                .needOnlyData(false)
                .addHeader("auth.token", token)
                .addHeader("Authorization", token)
                .addHeader("AuthorizationV2", ContractInfoManager.getInstance().getContract().getTokenV2())
                .addHeader("qplUserId", userId)
                .addHeader("version", ContractInfoManager.getInstance().getContract().getAppVersion())
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String splicingParam) {
                        JSONObject object = null;
                        try {
                            if (outUseCallback != null) {
                                object = new JSONObject(splicingParam);
                                Map<String, Object> map = new HashMap<>();
                                map.put("method", method);
                                map.put("activity", actName);
                                outUseCallback.Success(object, map);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (object == null && outUseCallback != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("method", method);
                                map.put("activity", actName);
                                outUseCallback.Fail(e, map);
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String result) {
                        if (outUseCallback != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("method", method);
                            map.put("activity", actName);
                            // code is boxed to an Integer in the map, so readers must cast it.
                            // Only postJ, postJson and the first postFile add it.
                            map.put("code", code);
                            outUseCallback.Fail(new Throwable(msg), map);
                        }
                    }
                })
                .build()
                .postBody(body);
    }

    /**
     * Query variant: params go to the builder's params() instead of a body. Unlike post, postJ and
     * postJson, this method does not replace a null token with an empty string before setting the
     * headers.
     */
    public void get(String userId, String token, String url, Map<String, String> params, final OutUseCallback outUseCallback,
                    final String method, final String actName) {
        THHttpPlatFormRequest
                .builder(null, url)
                .needOnlyData(false)
                .addHeader("auth.token", token)
                .addHeader("Authorization", token)
                .addHeader("AuthorizationV2", ContractInfoManager.getInstance().getContract().getTokenV2())
                .addHeader("qplUserId", userId)
                .addHeader("version", ContractInfoManager.getInstance().getContract().getAppVersion())
                .params(params)
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String response) {
                        JSONObject object = null;
                        try {
                            if (outUseCallback != null) {
                                object = new JSONObject(response);
                                Map<String, Object> map = new HashMap<>();
                                map.put("method", method);
                                map.put("activity", actName);
                                outUseCallback.Success(object, map);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (object == null && outUseCallback != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("method", method);
                                map.put("activity", actName);
                                outUseCallback.Fail(e, map);
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String result) {
                        if (outUseCallback != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("method", method);
                            map.put("activity", actName);
                            outUseCallback.Fail(new Throwable(msg), map);
                        }
                    }
                })
                .build()
                .get();
    }

    /**
     * JSON-body variant with no actName parameter. Its success and failure maps therefore hold
     * only method, with code added on failure.
     */
    public void postJson(String userId, String token, String url, String body, final OutUseCallback outUseCallback,
                         final String method) {
        if (token == null) {
            token = "";
        }
        THHttpPlatFormRequest
                .builder(null, url)
                .needOnlyData(false)
                .addHeader("auth.token", token)
                .addHeader("Authorization", token)
                .addHeader("AuthorizationV2", ContractInfoManager.getInstance().getContract().getTokenV2())
                .addHeader("qplUserId", userId)
                .addHeader("version", ContractInfoManager.getInstance().getContract().getAppVersion())
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String response) {
                        JSONObject object = null;
                        try {
                            if (outUseCallback != null) {
                                object = new JSONObject(response);
                                Map<String, Object> map = new HashMap<>();
                                map.put("method", method);
                                outUseCallback.Success(object, map);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (object == null && outUseCallback != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("method", method);
                                outUseCallback.Fail(e, map);
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String result) {
                        if (outUseCallback != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("method", method);
                            map.put("code", code);
                            outUseCallback.Fail(new Throwable(msg), map);
                        }
                    }
                })
                .build()
                .postBody(body);
    }

    /**
     * Uploads one file, passing key to uploadFile and also echoing it under "key" in both result
     * maps. If the file is missing, the method logs and returns before building any request, and
     * neither callback method is called. A null file throws a NullPointerException at exists().
     */
    public void postFile(String userId, String token, String key, String url, File file, final OutUseCallback outUseCallback,
                         final String method, final String actName) {
        if (!file.exists()) {
            Log.i(LOGTAG, "文件地址错误");
            return;
        }
        THHttpPlatFormRequest
                .builder(null, url)
                .needOnlyData(false)
                .addHeader("auth.token", token)
                .addHeader("Authorization", token)
                .addHeader("AuthorizationV2", ContractInfoManager.getInstance().getContract().getTokenV2())
                .addHeader("qplUserId", userId)
                .addHeader("version", ContractInfoManager.getInstance().getContract().getAppVersion())
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String responseData) {
                        try {
                            if (outUseCallback != null) {
                                // The inner catch takes any exception thrown by Success and only
                                // prints it, so a failing Success never leads to Fail in this
                                // method.
                                try {
                                    // The raw body is not parsed. It becomes the string value of
                                    // Data in a hand-built envelope, so the callback receives a
                                    // JSONObject whatever text the upload server returns.
                                    JSONObject object = new JSONObject();
                                    object.put("Success", true);
                                    object.put("ErrorCode", null);
                                    object.put("ErrorMsg", null);
                                    object.put("Data", responseData);
                                    // Success is always true and Total always 0 here, so the
                                    // envelope never signals rejection. Callers learn of a failure
                                    // only through failed.
                                    object.put("Total", 0);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("method", method);
                                    map.put("activity", actName);
                                    map.put("key", key);
                                    outUseCallback.Success(object, map);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String result) {
                        // The failure is logged before the callback check, so it is recorded even
                        // when outUseCallback is null.
                        LogUtil.e("postFile error:" + msg);
                        if (outUseCallback != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("method", method);
                            map.put("activity", actName);
                            map.put("key", key);
                            map.put("code", code);
                            outUseCallback.Fail(new Throwable(msg), map);
                        }
                    }
                })
                .build()
                .uploadFile(key, file);
    }

    /**
     * Same as the first postFile, except that nameParam is what goes to uploadFile. key is only
     * echoed in the maps, and this failure map has no code.
     */
    public void postFile(String userId, String token, String key, String url, File file, String nameParam,
                         final OutUseCallback outUseCallback, final String method, final String actName) {
        if (!file.exists()) {
            Log.i(LOGTAG, "文件地址错误");
            return;
        }
        THHttpPlatFormRequest
                .builder(null, url)
                .needOnlyData(false)
                .addHeader("auth.token", token)
                .addHeader("Authorization", token)
                .addHeader("AuthorizationV2", ContractInfoManager.getInstance().getContract().getTokenV2())
                .addHeader("qplUserId", userId)
                .addHeader("version", ContractInfoManager.getInstance().getContract().getAppVersion())
                .response(new THHttpPlatFormResponse<String>() {
                    @Override
                    public void success(String responseData) {
                        try {
                            if (outUseCallback != null) {
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("Success", true);
                                    object.put("ErrorCode", null);
                                    object.put("ErrorMsg", null);
                                    object.put("Data", responseData);
                                    object.put("Total", 0);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("method", method);
                                    map.put("activity", actName);
                                    map.put("key", key);
                                    outUseCallback.Success(object, map);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void failed(int code, String msg, String result) {
                        LogUtil.e("postFile error:" + msg);
                        if (outUseCallback != null) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("method", method);
                            map.put("activity", actName);
                            map.put("key", key);
                            outUseCallback.Fail(new Throwable(msg), map);
                        }
                    }
                })
                .build()
                .uploadFile(nameParam, file);
    }

    /**
     * Passes this instance's hashCode, as a decimal string, to ThHttpManager.clearCallback.
     * Because there is a single shared instance, every caller passes the same value.
     */
    public void cancelRequest() {
        ThHttpManager.getInstance().clearCallback("" + this.hashCode());
    }
}
