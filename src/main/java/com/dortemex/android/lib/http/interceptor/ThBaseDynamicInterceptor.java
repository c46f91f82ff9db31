/*
 * Lets a subclass rewrite the parameters, and then the whole request, of every call that passes
 * through it. intercept copies the Flags tagged on the request into a thread-local. It extracts
 * parameters according to the body kind, lets dynamic edit them as a sorted map, and rebuilds the
 * URL or body from the result before applying dynamicRequest. The thread-locals are restored
 * before the chain proceeds, so isSign, isDynamicParam and getHttpUrl describe this request only
 * while those hooks run.
 */
package com.dortemex.android.lib.http.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import org.json.JSONObject;

/**
 * 动态参数拦截器：请求发出前把参数（GET 的 query、表单、JSON 对象的顶层字段）交给 dynamic 增改，
 * 再交给 dynamicRequest 改写请求（如加请求头）。两者返回 null 表示不改。
 * isSign / isDynamicParam 取本次请求的设置（ThBaseRequest.sign / dynamicParam）。
 */
public abstract class ThBaseDynamicInterceptor<R extends ThBaseDynamicInterceptor> implements Interceptor {

    /**
     * 随请求（Request.tag）带过来的开关
     */
    public static final class Flags {
        public final boolean sign;
        public final boolean dynamicParam;

        public Flags(boolean sign, boolean dynamicParam) {
            this.sign = sign;
            this.dynamicParam = dynamicParam;
        }
    }

    /**
     * Per-thread state set by intercept. The previous value is saved and put back, so a nested
     * intercept on the same thread does not lose the outer one.
     */
    private static final ThreadLocal<Flags> CURRENT = new ThreadLocal<>();
    private static final ThreadLocal<HttpUrl> CURRENT_URL = new ThreadLocal<>();

    private boolean sign = false;
    private boolean dynamicParam = false;
    /**
     * Last URL seen by this instance, shared across threads. getHttpUrl returns it only when no
     * call is in progress on the current thread.
     */
    private HttpUrl httpUrl;

    public ThBaseDynamicInterceptor() {
    }

    public boolean isSign() {
        Flags flags = CURRENT.get();
        return flags != null ? flags.sign : sign;
    }

    @SuppressWarnings("unchecked")
    public R sign(boolean sign) {
        this.sign = sign;
        return (R) this;
    }

    public boolean isDynamicParam() {
        Flags flags = CURRENT.get();
        return flags != null ? flags.dynamicParam : dynamicParam;
    }

    @SuppressWarnings("unchecked")
    public R dynamicParam(boolean dynamicParam) {
        this.dynamicParam = dynamicParam;
        return (R) this;
    }

    public HttpUrl getHttpUrl() {
        HttpUrl url = CURRENT_URL.get();
        return url != null ? url : httpUrl;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Flags previous = CURRENT.get();
        HttpUrl previousUrl = CURRENT_URL.get();
        Flags flags = request.tag(Flags.class);
        // Without a tag the thread-local keeps its previous value. When there is none, isSign and
        // isDynamicParam fall back to the fields set by sign and dynamicParam.
        if (flags != null) {
            CURRENT.set(flags);
        }
        try {
            httpUrl = request.url();
            CURRENT_URL.set(httpUrl);
            RequestBody body = request.body();
            // No body means a query-string request. Bodies that are neither forms nor JSON, such
            // as multipart, keep their parameters but still reach dynamicRequest.
            if (body == null) {
                request = addQueryParams(request);
            } else if (body instanceof FormBody) {
                request = addFormParams(request, (FormBody) body);
            } else if (isJson(body.contentType())) {
                request = addJsonParams(request, body);
            }
            Request dynamic = dynamicRequest(request);
            if (dynamic != null) {
                request = dynamic;
            }
        } finally {
            // Restored before proceed, so later interceptors and the network call on this thread
            // no longer see this request's flags.
            if (previous != null) {
                CURRENT.set(previous);
            } else {
                CURRENT.remove();
            }
            if (previousUrl != null) {
                CURRENT_URL.set(previousUrl);
            } else {
                CURRENT_URL.remove();
            }
        }
        return chain.proceed(request);
    }

    private Request addQueryParams(Request request) {
        HttpUrl url = request.url();
        TreeMap<String, String> params = new TreeMap<>();
        for (String name : url.queryParameterNames()) {
            // queryParameter gives the first value, so a repeated name enters the map only once.
            // For example, ?a=1&a=2&b=3 becomes {a=1, b=3}.
            params.put(name, url.queryParameter(name));
        }
        TreeMap<String, String> result = dynamic(params);
        if (result == null) {
            return request;
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (String name : url.queryParameterNames()) {
            // Every original name is removed and the result is re-added in key order, so any names
            // dropped by dynamic disappear from the URL.
            builder.removeAllQueryParameters(name);
        }
        for (Map.Entry<String, String> entry : result.entrySet()) {
            List<String> values = url.queryParameterValues(entry.getKey());
            // A repeated name whose first value dynamic left alone gets all its values back. For
            // example, if dynamic returns {a=1, b=3, t=9}, the URL becomes a=1&a=2&b=3&t=9.
            if (values.size() > 1 && Objects.equals(values.get(0), entry.getValue())) {
                for (String value : values) {
                    builder.addQueryParameter(entry.getKey(), value);
                }
            } else {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return request.newBuilder().url(builder.build()).build();
    }

    private Request addFormParams(Request request, FormBody body) {
        TreeMap<String, String> params = new TreeMap<>();
        for (int i = 0; i < body.size(); i++) {
            // Later values overwrite earlier ones, so a repeated form name enters the map with its
            // last value, which the check below compares against.
            params.put(body.name(i), body.value(i));
        }
        TreeMap<String, String> result = dynamic(params);
        if (result == null) {
            return request;
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : result.entrySet()) {
            List<String> values = new ArrayList<>();
            for (int i = 0; i < body.size(); i++) {
                if (body.name(i).equals(entry.getKey())) {
                    values.add(body.value(i));
                }
            }
            if (values.size() > 1 && Objects.equals(values.get(values.size() - 1), entry.getValue())) {
                for (String value : values) {
                    builder.add(entry.getKey(), value);
                }
            } else {
                // A null value from dynamic is sent as an empty string.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return request.newBuilder().method(request.method(), builder.build()).build();
    }

    private Request addJsonParams(Request request, RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // The body is copied into a buffer so it can be read. A top-level array, or any other text
        // that is not an object, passes through unchanged.
        String text = buffer.readString(Charset.forName("UTF-8")).trim();
        if (!text.startsWith("{")) {
            return request;
        }
        try {
            JSONObject json = new JSONObject(text);
            TreeMap<String, String> params = new TreeMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.opt(key);
                // Only top-level scalars are offered to dynamic, as strings. Nested objects,
                // arrays and JSON null stay in the body untouched.
                if (!(value instanceof JSONObject) && !(value instanceof org.json.JSONArray) && value != JSONObject.NULL) {
                    params.put(key, String.valueOf(value));
                }
            }
            TreeMap<String, String> before = new TreeMap<>(params);
            TreeMap<String, String> result = dynamic(params);
            if (result == null) {
                return request;
            }
            boolean changed = false;
            for (Map.Entry<String, String> entry : result.entrySet()) {
                // Only added or changed keys are written back, and they are written as strings.
                // For example, {"n":5} with n changed to "6" sends "n":"6". Keys dropped from the
                // map stay in the body.
                if (!before.containsKey(entry.getKey()) || !String.valueOf(before.get(entry.getKey())).equals(entry.getValue())) {
                    json.put(entry.getKey(), entry.getValue());
                    changed = true;
                }
            }
            if (!changed) {
                return request;
            }
            RequestBody newBody = RequestBody.create(body.contentType(), json.toString());
            return request.newBuilder().method(request.method(), newBody).build();
        } catch (org.json.JSONException e) {
            return request;
        }
    }

    private static boolean isJson(MediaType type) {
        return type != null && type.subtype() != null && type.subtype().toLowerCase().contains("json");
    }

    /**
     * 动态增改请求参数，返回 null 表示不改
     */
    public abstract TreeMap<String, String> dynamic(TreeMap<String, String> dynamicMap);

    /**
     * 改写请求（如加请求头），返回 null 表示不改
     */
    public abstract Request dynamicRequest(Request request);
}
