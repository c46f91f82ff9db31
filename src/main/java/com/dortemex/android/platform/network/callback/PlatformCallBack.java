/*
 * Turns a raw response body into a typed result for subclasses. onSuccess reads a JSON envelope
 * whose code, message and data keys are spelled differently by different services. It decides
 * success or failure, optionally unwraps the data node, and hands the data to parseData, which
 * converts it to the subclass's type argument before calling success(). Failures go to error()
 * with a ThApiException, and onError maps transport errors to display messages by code range. Both
 * paths report the request id, URL, message and code to IThNetworkService. The request id is
 * filled only when setNeedResponseHeader(true) was set and onResponseHeader ran first.
 */
package com.dortemex.android.platform.network.callback;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dortemex.android.lib.http.callback.ThCallBack;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.logbest.ZiyaLog;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.usability.ITrackUsabilityDispatch;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.util.GenericUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 响应回调-基类
 * </pre>
 */
public abstract class PlatformCallBack<T> extends ThCallBack<String> {

    /**
     * When true, only the data node is passed on; when false, the whole envelope text is parsed as
     * T.
     */
    private final boolean needOnlyData;

    private String requestUrl;

    private boolean needResponseHeader;

    /**
     * Read from the requestid response header, and stays null unless header capture is switched
     * on.
     */
    private String responseRequestId;

    /**
     * Milliseconds from the start of onSuccess until the result is handed to parseData or error().
     * It does not include the conversion into T.
     */
    private long firstHandleResponseDuration;

    public PlatformCallBack() {
        // Leaves requestUrl null, so logs and tracking show null for the URL.
        needOnlyData = true;
    }

    /**
     * 构造方法
     * @param needOnlyData 是否只有data
     * @param requestUrl 请求的URL地址
     */
    public PlatformCallBack(boolean needOnlyData, String requestUrl) {
        this.needOnlyData = needOnlyData;
        this.requestUrl = requestUrl;
    }

    @Override
    public void onError(ThApiException exception) {

        if (exception != null) {

            // 统一处理请求失败逻辑
            if (exception.getCode() >= 500) {
                // Codes of 500 and up, and codes from 400 to 499, each get their own fixed display
                // message. Lower codes such as -1 keep the exception's own message, so 503 and 404
                // take the two fixed texts.
                exception.setDisplayMessage("\u670d\u52a1\u51fa\u9519\u4e86\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\u54df\uff5e");
            } else if (exception.getCode() >= 400) {
                exception.setDisplayMessage("\u53c2\u6570\u51fa\u9519");
            } else {
                exception.setDisplayMessage(exception.getMessage());
            }

            THServiceManager.get(IThNetworkService.class).trackPlatformNetwork(getResponseRequestId(), requestUrl, exception.getMessage(), exception.getCode() + "");
        }

        // A null exception skips message mapping and tracking but is still passed to error(). This
        // path always passes "error_net" as the data string.
        error(exception, "error_net");

    }

    /**
     * 建议再额外有个callback，统一处理请求失败逻辑
     *
     * @param exception 异常信息
     * @param data      服务端返回的data数据
     */
    public abstract void error(ThApiException exception, String data);

    public abstract void success(T data);

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onSuccess(String jsonStr) {
        boolean handedOver = false;
        try {
            long start = System.currentTimeMillis();
            ZiyaLog.writeInfo("th_platform_network", requestUrl + "  requestId：" + responseRequestId + " onSuccess：" + jsonStr, 4);
            // A body that is not a JSON object throws here; the catch reports it and calls
            // error().
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString turns a numeric code into its text, so "code":10000 and "code":"10000"
            // both match below.
            String code = jsonObject.optString("code");
            if (TextUtils.isEmpty(code)) {
                code = jsonObject.optString("Code");
            }

            String message = jsonObject.optString("message");
            if (TextUtils.isEmpty(message)) {
                message = jsonObject.optString("Msg");
            }
            if (TextUtils.isEmpty(message)) {
                message = jsonObject.optString("hd_msg");
            }

            // 不同服务的请求，返回的code是不一样的 读取方式
            if (TextUtils.isEmpty(code)) {
                // 若没解到code，可能是code是int，也可能是success
                if (jsonObject.has("success") || jsonObject.has("Success")) {
                    // Either key being true counts as success. For example, {"Success":true} gives
                    // code 10000, while {"success":false} gives 19999, which then takes the error
                    // branch.
                    boolean success = false;
                    if (jsonObject.optBoolean("success") || jsonObject.optBoolean("Success")) {
                        code = "10000";
                        success = true;
                    }

                    if (!success) {
                        code = "19999";
                    }
                } else {
                    // A body with neither a code nor a success key is treated as successful.
                    code = "10000";
                }
            }

            // Only "10000" and "1" mean success. For example, {"code":"20001","message":"bad"}
            // goes to error() with code 20001 and display message "bad".
            if ("10000".equals(code) || "1".equals(code)) {
                if (needOnlyData) {
                    // 只取data节点
                    jsonStr = jsonObject.optString("data");
                    if (TextUtils.isEmpty(jsonStr)) {
                        jsonStr = jsonObject.optString("Data");
                    }
                }

                firstHandleResponseDuration = System.currentTimeMillis() - start;
                handedOver = true;
                parseData(jsonStr);

                THServiceManager.get(IThNetworkService.class).trackPlatformNetwork(getResponseRequestId(), requestUrl, "", code);
            } else {
                firstHandleResponseDuration = System.currentTimeMillis() - start;

                //返回的错误信息
                Throwable throwable = new Throwable(message);
                // 若没解到code，给个默认的code -1
                int codeNumber = TextUtils.isEmpty(code) ? -1 : Integer.parseInt(code);

                // A non-numeric code makes Integer.parseInt above throw, and the catch then calls
                // error() with code -1.
                ThApiException exception = new ThApiException(throwable, codeNumber);
                // Here the server's message becomes the display message directly, whereas onError
                // picks the display message by code range.
                exception.setDisplayMessage(message);
                handedOver = true;
                // error() receives the data node as text, or an empty string when it is absent.
                error(exception, jsonObject.optString("data"));

                THServiceManager.get(IThNetworkService.class).trackPlatformNetwork(getResponseRequestId(), requestUrl, message, code);
            }
        } catch (Exception e) {
            if (THServiceManager.get(ITrackUsabilityDispatch.class)!=null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            e.printStackTrace();
            // Only a body that could not be read gets error() here; an exception thrown after the
            // result was handed over is only reported.
            if (!handedOver) {
                error(new ThApiException(e, -1), "");
            }
        }
    }

    @Override
    public void onResponseHeader(Headers headers) {
        super.onResponseHeader(headers);
        if (needResponseHeader) {
            if (headers != null) {
                // Only the requestid header is kept.
                responseRequestId = headers.get("requestid");
            }
        }
    }

    /**
     * Resolves T from the concrete class's direct generic superclass. A String argument passes the
     * text through unchanged; any other class is parsed with fastjson. A failed parse or a missing
     * type argument ends in error() with code -1 and the raw text.
     */
    private void parseData(final String json) {
        boolean parsed = false;
        try {
            // The concrete subclass must extend its parent with a real type argument, e.g. new
            // SimpleCallBack<Foo>() {}. Otherwise the cast fails and error() is called instead.
            Type mySuperclass = this.getClass().getGenericSuperclass();
            // Only the first type argument is used.
            Type type = ((ParameterizedType) mySuperclass).getActualTypeArguments()[0];
            Class tClass = GenericUtils.getClass(type, 0);
            if (tClass.equals(String.class)) {
                parsed = true;
                success((T) json);
            } else {
                T tInfo = (T) JSON.parseObject(json, tClass);
                parsed = true;
                success(tInfo);
            }
        } catch (Exception e) {
            if (THServiceManager.get(ITrackUsabilityDispatch.class)!=null) {
                THServiceManager.get(ITrackUsabilityDispatch.class).trackCodeError(e, "");
            }
            e.printStackTrace();
            // An exception thrown by success() itself is only reported.
            if (!parsed) {
                error(new ThApiException(e, -1), json);
            }
        }
    }

    /**
     * Returns this so it can be chained after construction. It must be set before the response
     * headers arrive for the request id to be captured.
     */
    public PlatformCallBack<T> setNeedResponseHeader(boolean needResponseHeader) {
        this.needResponseHeader = needResponseHeader;
        return this;
    }

    public String getResponseRequestId() {
        return responseRequestId;
    }

    /**
     * 获取当前请求第一次处理耗时
     */
    public long getFirstHandleResponseDuration() {
        return firstHandleResponseDuration;
    }
}
