/*
 * Holds the URL, headers, string params and flags that every request kind shares, and runs one
 * request on an IO thread with results delivered on the Android main thread. The fluent setters
 * return the subclass type R so calls can chain, and subclasses only supply generateRequest for
 * the method and body. At execution, buildRequest resolves the URL against the global base, lets
 * the subclass build the request, then copies the headers over it and tags it with the sign and
 * dynamic-param flags. call runs the request and turns any non-2xx reply into ThApiException.
 * execute parses the body by the callback's type and routes success, error and completion back to
 * the callback.
 */
package com.dortemex.android.lib.http.request;

import android.text.TextUtils;
import android.util.Log;

import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.http.callback.ThCallBack;
import com.dortemex.android.lib.http.exception.ThApiException;
import com.dortemex.android.lib.http.interceptor.ThBaseDynamicInterceptor;
import com.dortemex.android.lib.http.model.ThHttpHeaders;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求基类：地址、请求头、参数、签名/动态参数开关，execute 异步执行并在主线程回调。
 */
@SuppressWarnings("unchecked")
public abstract class ThBaseRequest<R extends ThBaseRequest> {

    /**
     * May be absolute or relative to the global base URL; it is only resolved when the request is
     * built.
     */
    protected final String url;
    protected ThHttpHeaders headers = new ThHttpHeaders();
    /**
     * Insertion order is kept, so query and form order follow the order params were added; adding
     * a key again replaces its value but keeps its first position.
     */
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected boolean sign = false;
    protected boolean dynamicParam = false;
    protected boolean needResponseHeader = false;
    /**
     * The global setting is read when the request object is created, so later global changes do
     * not affect an existing request.
     */
    protected int retryCount = ThHttp.getRetryCount();

    public ThBaseRequest(String url) {
        this.url = url;
    }

    /**
     * Merges the given headers into this request's headers; a null argument is ignored rather than
     * clearing them.
     */
    public R headers(ThHttpHeaders headers) {
        if (headers != null) {
            this.headers.put(headers);
        }
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    /**
     * Each entry goes through params(key, value), so entries with a null key or value are dropped
     * silently.
     */
    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                params(entry.getKey(), entry.getValue());
            }
        }
        return (R) this;
    }

    public R params(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    public R sign(boolean sign) {
        this.sign = sign;
        return (R) this;
    }

    public R dynamicParam(boolean dynamicParam) {
        this.dynamicParam = dynamicParam;
        return (R) this;
    }

    public R needResponseHeader(boolean needResponseHeader) {
        this.needResponseHeader = needResponseHeader;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    /**
     * 完整地址：url 为绝对地址时直接使用，否则拼在全局 baseUrl 后面
     */
    protected HttpUrl resolveUrl() {
        // The URL is tried as absolute first; HttpUrl.parse returns null for a relative string
        // such as "/user", which then falls through to the base URL.
        HttpUrl absolute = url == null ? null : HttpUrl.parse(url);
        if (absolute != null) {
            return absolute;
        }
        String baseUrl = ThHttp.getBaseUrl();
        HttpUrl base = TextUtils.isEmpty(baseUrl) ? null : HttpUrl.parse(baseUrl);
        // Resolution follows URL rules: with a base path "/v1/", "user" gives "/v1/user", while
        // "/user" replaces the whole path and gives "/user".
        HttpUrl resolved = base == null || url == null ? null : base.resolve(url);
        if (resolved == null) {
            // Fails fast when neither form works, for example a relative url with an empty
            // baseUrl.
            throw new IllegalArgumentException("unexpected url: " + url + " (baseUrl: " + baseUrl + ")");
        }
        return resolved;
    }

    /**
     * 子类设置请求方法与请求体
     */
    protected abstract Request.Builder generateRequest(HttpUrl url);

    protected Request buildRequest() {
        Request.Builder builder = generateRequest(resolveUrl());
        // Headers are set after the subclass builds the request, so header() overwrites any header
        // of the same name that the subclass set.
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        // Attaches the sign and dynamic-param flags to the request under this class key, where an
        // interceptor can read them for this one request.
        builder.tag(ThBaseDynamicInterceptor.Flags.class, new ThBaseDynamicInterceptor.Flags(sign, dynamicParam));
        return builder.build();
    }

    /**
     * 一次请求的结果：响应头与响应体（按回调类型转换后）
     */
    protected static final class Result {
        /**
         * The headers are kept so the callback can receive them when needResponseHeader is set;
         * body is already the raw String or the Gson-parsed object.
         */
        final Headers headers;
        final Object body;

        Result(Headers headers, Object body) {
            this.headers = headers;
            this.body = body;
        }
    }

    /**
     * 同步执行：非 2xx 抛出带状态码的 ThApiException
     */
    protected static Response call(Call call) throws IOException, ThApiException {
        // Blocking call; execute keeps it off the main thread with subscribeOn(io).
        Response response = call.execute();
        if (!response.isSuccessful()) {
            ResponseBody body = response.body();
            // The error body is read in full before closing so its text can become the exception
            // message; when it is empty, the HTTP reason phrase is used instead.
            String text = body != null ? body.string() : "";
            response.close();
            ThApiException exception = new ThApiException(
                    new Throwable(TextUtils.isEmpty(text) ? response.message() : text), response.code());
            // The response headers are attached so onError can still hand them to the callback.
            exception.setDisplayMessage(response.message());
            exception.setHeaders(response.headers());
            throw exception;
        }
        return response;
    }

    public <T> Disposable execute(final ThCallBack<T> callBack) {
        // Without a callback, the body is treated as plain text.
        final Type type = callBack != null ? callBack.getType() : String.class;
        // retry resubscribes only for IOException, up to retryCount extra times; for example,
        // retryCount 2 allows at most three attempts, and each attempt runs this whole block
        // again.
        Observable<Result> observable = Observable.<Result>create(emitter -> {
            // The request is built inside the emitter, so every retry gets a fresh Call, because
            // an OkHttp Call can only execute once.
            Call call = ThHttp.getOkHttpClient().newCall(buildRequest());
            // Disposing the returned Disposable cancels the call that is in flight.
            emitter.setCancellable(call::cancel);
            try (Response response = call(call)) {
                ResponseBody body = response.body();
                String text = body != null ? body.string() : "";
                // The String type gives the raw text, and any other type is parsed by Gson; a
                // parse failure is caught below and delivered as an error.
                Object value = type == String.class ? text : new Gson().fromJson(text, type);
                emitter.onNext(new Result(response.headers(), value));
                emitter.onComplete();
            } catch (Throwable e) {
                // 取消（dispose）后的失败不再投递
                emitter.tryOnError(e);
            }
        }).retry(retryCount, e -> e instanceof IOException)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        DisposableObserver<Result> observer = new DisposableObserver<Result>() {
            @Override
            public void onNext(Result result) {
                if (callBack == null) {
                    return;
                }
                // The header callback fires before onSuccess so the headers are available when the
                // body is handled.
                if (needResponseHeader) {
                    callBack.onResponseHeader(result.headers);
                }
                callBack.onSuccess((T) result.body);
            }

            @Override
            public void onError(Throwable e) {
                if (ThHttp.getInstance().isDebug()) {
                    Log.e(ThHttp.getInstance().getLogTag(), "request error: " + url, e);
                }
                if (callBack == null) {
                    return;
                }
                // The throwable is converted into a ThApiException before it reaches the callback.
                ThApiException exception = ThApiException.handleException(e);
                if (needResponseHeader && exception.getHeaders() != null) {
                    callBack.onResponseHeader(exception.getHeaders());
                }
                callBack.onError(exception);
            }

            @Override
            public void onComplete() {
                if (callBack != null) {
                    callBack.onCompleted();
                }
            }
        };
        // The observer is registered and onStart runs on the caller's thread before subscribing,
        // so the callback can dispose the request from the start.
        if (callBack != null) {
            callBack.subscription(observer);
            callBack.onStart();
        }
        // The returned Disposable is the same observer that was handed to callBack.subscription.
        return observable.subscribeWith(observer);
    }
}
