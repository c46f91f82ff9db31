/*
 * Wraps one ThHttp call behind a builder. The builder collects the URL, params, headers, flags and
 * an optional result object, and build() turns them into a request whose settings are final. The
 * post, get, put and delete methods first run checkSendRequest. They then record the body as JSON
 * for logging, start the call with the callback from getCallBack, and stamp the end time. That
 * callback parses the string body through the response's class, delivers one success or failure,
 * clears the response, and on success reports timing figures to IThNetworkService.
 */
package com.dortemex.android.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.http.callback.ThDownloadProgressCallBack;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.http.model.ThHttpHeaders;
import com.dortemex.android.lib.http.request.ThDeleteRequest;
import com.dortemex.android.lib.http.request.ThGetRequest;
import com.dortemex.android.lib.http.request.ThPostRequest;
import com.dortemex.android.lib.http.request.ThPutRequest;
import com.dortemex.android.lib.logbest.ZiyaLog;
import com.dortemex.android.lib.util.MapRemoveNullUtil;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.network.NetWorkContants;
import com.dortemex.android.platform.network.callback.LoadingCallBack;
import com.dortemex.android.platform.network.callback.PlatformCallBack;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.util.GenericUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 平台网络请求封装
 */
public class THHttpPlatFormRequest<T> {

    public static final String TAG = "th_platform_network";

    private final String url;
    private final Map<String, String> params;
    /**
     * Not final because it is set to null after the first result or a cancel, so no second
     * callback reaches it and the object is no longer held.
     */
    private THHttpPlatFormResponse<T> response;
    private final WeakReference<Activity> activityWeakReference;
    private final boolean showLoading;//是否显示加载loading
    private final boolean loadingCanCancel;//是否允许dialog加载时cancel
    private final ThHttpHeaders headers;
    private final boolean needSign;
    private final boolean dynamicParam;
    private final boolean needOnlyData;//是否只需要结果是一个带有data 对象类型的response结果
    private final boolean needResponseHeader;//需要获取response header
    //得到真实请求json体
    private String realPostBodyJsonStr = "";

    /**
     * Written by onHandleSuccess just before the success callback passes it to
     * trackPlatformNetworkOperate.
     */
    private long parseDataDuration;
    /**
     * Taken from the builder, whose field is set when the builder is created, not when build() or
     * a send method runs.
     */
    private final long requestWrapperStarTime;
    /**
     * Stamped after execute returns, so pending time spans from builder creation to dispatch.
     */
    private long requestWrapperEndTime;

    private THHttpPlatFormRequest(String url,
                                  Map<String, String> params,
                                  THHttpPlatFormResponse response,
                                  boolean showLoading,
                                  boolean loadingCanCancel,
                                  ThHttpHeaders headers,
                                  boolean needSign,
                                  boolean dynamicParam,
                                  boolean needOnlyData,
                                  boolean needResponseHeader,
                                  WeakReference<Activity> activityWeakReference,
                                  long requestWrapperStarTime) {
        this.url = url;
        this.params = params;
        this.response = response;
        this.showLoading = showLoading;
        this.loadingCanCancel = loadingCanCancel;
        this.headers = headers;
        this.needSign = needSign;
        this.dynamicParam = dynamicParam;
        this.needOnlyData = needOnlyData;
        this.needResponseHeader = needResponseHeader;
        this.activityWeakReference = activityWeakReference;
        this.requestWrapperStarTime = requestWrapperStarTime;
    }

    public static THHttpPlatFormRequestBuilder builder(Activity activity, String url) {
        // The activity is held weakly, so a pending request does not keep a finished screen alive.
        return new THHttpPlatFormRequestBuilder(new WeakReference<>(activity), url);

    }

    /**
     * 请求实体
     *
     * @param value 请求实体（内部转json 字符串，请注意日志增长量）
     * @param <E>
     */
    public <E> void postBody(E value) {
        if (!checkSendRequest()) return;
        if (value != null) {
            // Circular-reference detection is off, so fastjson writes repeated objects in full
            // instead of as $ref markers. A null value leaves the string empty, and that empty
            // string is what upJson sends.
            realPostBodyJsonStr = JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
        }
        ThHttp.post(url).sign(needSign).headers(headers).dynamicParam(dynamicParam)
                .needResponseHeader(needResponseHeader)
                .upJson(realPostBodyJsonStr).execute(getCallBack());
        requestWrapperEndTime = System.currentTimeMillis();
    }


    /**
     * 请求实体
     *
     * @param value 请求实体（内部转json 字符串，请注意日志增长量）
     */
    public void postBody(String value) {
        if (!checkSendRequest()) return;
        realPostBodyJsonStr = value;
        ThHttp.post(url).sign(needSign).headers(headers).dynamicParam(dynamicParam)
                .needResponseHeader(needResponseHeader)
                .upJson(value).execute(getCallBack());
        requestWrapperEndTime = System.currentTimeMillis();
    }

    /**
     * 请求参数params
     */
    public void postBody() {
        // params is a Map, so this resolves to the generic postBody(E): the builder params are
        // sent as a JSON body, not as a form.
        postBody(params);
    }

    /**
     * 请求参数params
     *
     * @param params
     */
    public void postFormBody(Map<String, String> params) {
        if (!checkSendRequest()) return;
        // 移除null值
        MapRemoveNullUtil.removeNullEntry(params);
        if (params != null) {
            realPostBodyJsonStr = JSON.toJSONString(params, SerializerFeature.DisableCircularReferenceDetect);
        }
        ThHttp.post(url).sign(needSign).headers(headers).params(params).dynamicParam(dynamicParam)
                .needResponseHeader(needResponseHeader)
                .execute(getCallBack());
        requestWrapperEndTime = System.currentTimeMillis();
    }

    /**
     * Uses the given map rather than the builder's params.
     */
    public void get(Map<String, String> ps) {
        if (!checkSendRequest()) return;
        // 移除null值
        MapRemoveNullUtil.removeNullEntry(ps);
        if (ps != null) {
            realPostBodyJsonStr = JSON.toJSONString(ps, SerializerFeature.DisableCircularReferenceDetect);
        }
        ThHttp.get(url).sign(needSign).headers(headers).params(ps).dynamicParam(dynamicParam)
                .needResponseHeader(needResponseHeader)
                .execute(getCallBack());
        requestWrapperEndTime = System.currentTimeMillis();
    }

    /**
     * Sends the builder params as query parameters; the log shows empty params because
     * realPostBodyJsonStr is not filled here.
     */
    public void get() {
        if (!checkSendRequest()) return;
        // 移除null值
        MapRemoveNullUtil.removeNullEntry(params);
        ThHttp.get(url).sign(needSign).headers(headers).params(params)
                .needResponseHeader(needResponseHeader)
                .execute(getCallBack());
        requestWrapperEndTime = System.currentTimeMillis();
    }

    public void put(String value) {
        if (!checkSendRequest()) return;
        realPostBodyJsonStr = value;
        ThHttp.put(url).sign(needSign).headers(headers).dynamicParam(dynamicParam)
                .upJson(value).execute(getCallBack());
        requestWrapperEndTime = System.currentTimeMillis();
    }

    public void delete() {
        if (!checkSendRequest()) return;
        // 移除null值
        MapRemoveNullUtil.removeNullEntry(this.params);
        if (params != null) {
            realPostBodyJsonStr = JSON.toJSONString(params, SerializerFeature.DisableCircularReferenceDetect);
        }
        ThHttp.delete(url).sign(needSign).headers(headers).params(this.params).execute(getCallBack());
        requestWrapperEndTime = System.currentTimeMillis();
    }

    /**
     * 发送前检测
     *
     * @return true 表示可以发送
     */
    private boolean checkSendRequest() {
        boolean notNeedRefreshToken = NetWorkContants.notNeedRefreshToken(url);
        if (THServiceManager.get(ILoginDispatch.class) != null) {
            // b is false only when the user is logged out and the URL is not one NetWorkContants
            // marks as not needing a token refresh. Example: logged out with a marked URL gives
            // true, so the request is sent.
            boolean b = !(!THServiceManager.get(ILoginDispatch.class).getIsLogin() && !notNeedRefreshToken);
            if (!b) {
                if (response != null) {
                    //未登录
                    response.failed(10020, "", "");
                }
            }
            return b;
        }
        // With no login dispatcher registered, every request is allowed.
        return true;
    }


    /**
     * 上传单文件
     *
     * @param key  参数键值
     * @param file 单文件
     */
    public void uploadFile(String key, File file) {

        // Does not go through checkSendRequest, and uses the shorter LoadingCallBack constructor,
        // so loading and needOnlyData come from that class's own defaults.
        ThHttp.post(url).sign(needSign).headers(headers).params(key, file, null)
                .execute(new LoadingCallBack<String>(activityWeakReference, url) {
                    @Override
                    public void success(String callBack) {
                        if (response != null) {
                            // Parses through the response object's runtime class; the cast to T is
                            // unchecked.
                            Object object = GenericUtils.parseClazz(response.getClass(), callBack);
                            response.success((T) object);
                        }
                    }

                    @Override
                    public void error(ThApiException error, String message) {
                        onHandleError(error, message);
                    }
                });
        requestWrapperEndTime = System.currentTimeMillis();
    }


    /**
     * 上传多文件
     *
     * @param key    参数键值
     * @param values 文件地址集合
     */
    public void uploadFiles(String key, List<String> values) {
        List<File> files = new ArrayList<>();
        for (String file : values) {
            // Each path becomes a File here without any existence check.
            files.add(new File(file));
        }

        ThHttp.post(url).sign(needSign).headers(headers).addFileParams(key, files, null)
                .execute(new LoadingCallBack<String>(activityWeakReference, url) {
                    @Override
                    public void success(String callBack) {
                        if (response != null) {
                            Object object = GenericUtils.parseClazz(response.getClass(), callBack);
                            response.success((T) object);
                        }

                    }

                    @Override
                    public void error(ThApiException error, String message) {
                        onHandleError(error, message);

                    }
                });
        requestWrapperEndTime = System.currentTimeMillis();
    }


    public void downFile(String savePath, String fileName) {
        ZiyaLog.writeInfo(TAG, "downFile:" + savePath + " fileName:" + fileName, 4);
        ThHttp.downLoad(url)
                .savePath(savePath)
                .saveName(fileName)
                .execute(new ThDownloadProgressCallBack<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {

                        // The instanceof test also excludes null; progress goes only to
                        // THHttpProgressResponse subclasses, while other responses receive only
                        // failures.
                        if (response != null && response instanceof THHttpProgressResponse) {
                            ((THHttpProgressResponse) response).update(bytesRead, contentLength, done);
                        }


                    }

                    @Override
                    public void onComplete(String path) {
                        if (response != null && response instanceof THHttpProgressResponse) {
                            ((THHttpProgressResponse) response).onComplete(path);
                        }
                    }

                    @Override
                    public void onError(ThApiException error) {
                        // Uses the two-argument handler, so no request id is forwarded for
                        // download errors.
                        onHandleError(error, "");
                    }
                });
        requestWrapperEndTime = System.currentTimeMillis();
    }


    /**
     * 获取回调
     *
     * @return LoadingCallBack
     */
    private PlatformCallBack<String> getCallBack() {
        // Logs the literal "null" only when headers(null) was given to the builder, because the
        // builder otherwise always creates a header set.
        String headersJsonStr = "null";
        if (headers != null) {
            headersJsonStr = headers.toJSONString();
        }

        ZiyaLog.writeInfo(TAG, "requestUrl:" + url + " headers:" + headersJsonStr + " params:" + realPostBodyJsonStr, 4);

        return new LoadingCallBack<String>(activityWeakReference, needOnlyData, loadingCanCancel, showLoading, url) {
            @Override
            public void success(String callBack) {
                long firstResponseOperateTime = System.currentTimeMillis();
                // firstResponseHandleTime covers parsing plus the caller's success code. Example:
                // builder created at 1000 ms, execute returned at 1020, success at 1300 taking 30
                // ms gives pending 20, handling 30 and total about 330.
                onHandleSuccess(callBack, getResponseRequestId());
                long firstResponseHandleTime = System.currentTimeMillis() - firstResponseOperateTime;
                long networkTotalTime = System.currentTimeMillis() - requestWrapperStarTime;
                long networkPendingTime = requestWrapperEndTime - requestWrapperStarTime;
                IThNetworkService iThNetworkService = THServiceManager.get(IThNetworkService.class);
                iThNetworkService.trackPlatformNetworkOperate(getResponseRequestId(), url,
                        networkPendingTime, getFirstHandleResponseDuration(), parseDataDuration,
                        firstResponseHandleTime, networkTotalTime);

            }

            @Override
            public void error(ThApiException error, String message) {
                onHandleError(error, message, getResponseRequestId());
                ZiyaLog.writeError(TAG, message, 4);

            }

            @Override
            public void cancel() {
                // Dropping the response here means a result that arrives after a cancel is
                // ignored.
                super.cancel();
                if (response != null) {
                    response = null;
                }
            }
        }.setNeedResponseHeader(needResponseHeader);
    }

    /**
     * 对数据结构解析
     *
     * @param callBack
     */
    private void onHandleSuccess(String callBack, String requestId) {
        if (response != null) {
            long parseStartDataTime = System.currentTimeMillis();
            // The parse time alone is kept in parseDataDuration, separate from the handling time
            // measured in getCallBack.
            Object object = GenericUtils.parseClazz(response.getClass(), callBack);
            parseDataDuration = System.currentTimeMillis() - parseStartDataTime;
            response.success((T) object);
            if (needResponseHeader) {
                // The request id is forwarded only when needResponseHeader is true, which is the
                // builder default.
                response.responseRequestId(requestId);
            }
        }
        // Cleared on every path, so a request delivers at most one result.
        response = null;
    }

    /**
     * 异常
     *
     * @param error
     * @param message
     */
    private void onHandleError(ThApiException error, String message, String responseRequestId) {
        if (response != null) {
            // Passes the exception's code and display text, plus the raw message as the third
            // argument.
            response.failed(error.getCode(), error.getDisplayMessage(), message);
            if (needResponseHeader) {
                response.responseRequestId(responseRequestId);
            }
        }
        response = null;
    }

    /**
     * 异常
     *
     * @param error
     * @param message
     */
    private void onHandleError(ThApiException error, String message) {
        if (response != null) {
            response.failed(error.getCode(), error.getDisplayMessage(), message);
        }
        response = null;
    }


    /**
     * Defaults: loading shown and not cancellable, dynamic params on, data-only results on,
     * response headers recorded, signing off.
     */
    public static class THHttpPlatFormRequestBuilder {
        private WeakReference<Activity> activityWeakReference;
        private String url;
        private Map<String, String> params;
        /**
         * Held weakly until build(); if the object is collected before build() runs, the request
         * gets no response and its results are dropped.
         */
        private WeakReference<THHttpPlatFormResponse<?>> response;
        private boolean showLoading = true;
        private boolean loadingCanCancel = false;
        private ThHttpHeaders headers;
        private boolean needSign;
        private boolean dynamicParam = true;
        private boolean needOnlyData = true;
        private Class<?> cls;
        private boolean needResponseHeader = true;//默认需要记录
        private long requestWrapperStarTime = System.currentTimeMillis();//网络请求封装开始时间

        private THHttpPlatFormRequestBuilder(WeakReference<Activity> activityWeakReference, String url) {
            this.activityWeakReference = activityWeakReference;
            this.url = url;
            // A fresh header set lets addHeader work at once; a later headers(...) call replaces
            // it, including anything added before.
            this.headers = new ThHttpHeaders();
        }

        public THHttpPlatFormRequestBuilder activity(Activity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
            return this;
        }

        public THHttpPlatFormRequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public THHttpPlatFormRequestBuilder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public THHttpPlatFormRequestBuilder addHeader(String key, String value) {
            this.headers.put(key, value);
            return this;
        }

        public THHttpPlatFormRequestBuilder headers(ThHttpHeaders headers) {
            this.headers = headers;
            return this;
        }

        public THHttpPlatFormRequestBuilder sign(boolean zuulSign) {
            this.needSign = zuulSign;
            return this;
        }

        public THHttpPlatFormRequestBuilder loading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public THHttpPlatFormRequestBuilder loadingCanCancel(boolean loadingCanCancel) {
            this.loadingCanCancel = loadingCanCancel;
            return this;
        }

        public THHttpPlatFormRequestBuilder dynamicParam(boolean dynamicParam) {
            this.dynamicParam = dynamicParam;
            return this;
        }

        public THHttpPlatFormRequestBuilder needOnlyData(boolean needOnlyData) {
            this.needOnlyData = needOnlyData;
            return this;
        }

        //获取response contentheader
        public THHttpPlatFormRequestBuilder needResponseHeader(boolean needResponseHeader) {
            this.needResponseHeader = needResponseHeader;
            return this;
        }

        public THHttpPlatFormRequestBuilder response(THHttpPlatFormResponse<?> response) {
            this.response = new WeakReference<>(response);
            return this;
        }

        public THHttpPlatFormRequest build() {

            // An empty or null URL throws here, before any request object exists.
            if (TextUtils.isEmpty(url)) throw new RuntimeException("网路请求地址为空");
            THHttpPlatFormRequest thHttpPlatFormRequest = null;

            // The weak response is resolved once here; from then on the request holds it strongly
            // until a result or a cancel clears it.
            thHttpPlatFormRequest = new THHttpPlatFormRequest(url, params, response != null ? response.get() : null, showLoading, loadingCanCancel, headers,
                    needSign, dynamicParam, needOnlyData, needResponseHeader, activityWeakReference, requestWrapperStarTime);
            return thHttpPlatFormRequest;
        }
    }


}
