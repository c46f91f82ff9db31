/*
 * Runs one shared OkHttpClient with 15-second timeouts. Every public call parses the URL first and
 * reports a bad one through the callback, without touching the network. Each request goes through
 * newRequest for its tag and headers, then through enqueue. enqueue parses the body on OkHttp's
 * thread and posts either the result or the error to the main thread through one Handler. A null
 * callback is allowed: the request is still sent and its outcome is dropped.
 */
package com.android.tuhukefu.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.callback.ResultCallback;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The chat server's REST client: GET with query parameters, POST with a JSON body. Each request carries the
 * host app's authorization and is tagged with its address (without query) so that it can be cancelled; the reply
 * is read into the callback's type and handed over on the main thread. A 401 goes to the UnAuthListener too.
 */
public class OkHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile OkHttpUtils instance;

    private final OkHttpClient client;
    /**
     * Bound to the main looper so onSuccess and onFailure always run on the UI thread, whichever
     * thread started the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    private OkHttpUtils() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    public static void get(String url, ResultCallback<?> callback) {
        getInstance().getRequest(url, callback, null);
    }

    public static void get(String url, ResultCallback<?> callback, Map<String, String> params) {
        getInstance().getRequest(url, callback, params);
    }

    /** A GET whose parameters are of any type (each sent as its text). */
    public static void get2(String url, ResultCallback<?> callback, Map<String, Object> params) {
        // get2 shares getRequest with get, because getRequest takes Map<String, ?>; each value is
        // turned into text with String.valueOf.
        getInstance().getRequest(url, callback, params);
    }

    public static void postJson(String url, ResultCallback<?> callback, Map<String, Object> params) {
        // The map is serialized by Gson into the JSON body; a null map becomes the text "null".
        getInstance().postRequest(url, callback, getInstance().gson.toJson(params));
    }

    public static void postJson(String url, ResultCallback<?> callback, String json) {
        getInstance().postRequest(url, callback, json);
    }

    /** Cancels the queued and running requests made to this address. */
    public void cancelRequestByTag(String tag) {
        // A tag matches by its string form. The tag is the url string the caller passed, before
        // any query parameters were added, so the caller must cancel with that same string.
        for (Call call : client.dispatcher().queuedCalls()) {
            // String.valueOf turns a missing tag into "null", so it never throws here.
            if (TextUtils.equals(tag, String.valueOf(call.request().tag()))) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (TextUtils.equals(tag, String.valueOf(call.request().tag()))) {
                call.cancel();
            }
        }
    }

    private void getRequest(String url, ResultCallback<?> callback, Map<String, ?> params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(callback, new IllegalArgumentException("bad url: " + url));
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // The builder from newRequest is tagged with the bare url; url(...) then replaces its
        // address with the one carrying the parameters, and the tag stays the same.
        enqueue(newRequest(url).url(builder.build()).get().build(), callback);
    }

    private void postRequest(String url, ResultCallback<?> callback, String json) {
        if (HttpUrl.parse(url) == null) {
            fail(callback, new IllegalArgumentException("bad url: " + url));
            return;
        }
        // A null json string is sent as an empty JSON body, not the text "null".
        enqueue(newRequest(url).url(url).post(RequestBody.create(JSON, json == null ? "" : json)).build(), callback);
    }

    private Request.Builder newRequest(String url) {
        Request.Builder builder = new Request.Builder().tag(url);
        KeFuClient kefu = KeFuClient.getInstance();
        // Each header is added only when the client holds a non-empty value for it, so a missing
        // value means no header at all.
        if (!TextUtils.isEmpty(kefu.getAuthorization())) {
            builder.header("Authorization", kefu.getAuthorization());
        }
        if (!TextUtils.isEmpty(kefu.getAuthType())) {
            builder.header("authType", kefu.getAuthType());
        }
        if (!TextUtils.isEmpty(kefu.getChannel())) {
            builder.header("channel", kefu.getChannel());
        }
        return builder;
    }

    private void enqueue(final Request request, final ResultCallback<?> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // On a 401 the UnAuthListener is notified first, and the request then still
                    // fails through the callback below.
                    if (response.code() == 401 && KeFuClient.getInstance().getUnAuthListener() != null) {
                        KeFuClient.getInstance().getUnAuthListener().onUnAuth(request.url().toString(), response);
                    }
                    // Any non-2xx code fails with the code and address in the message, and the
                    // body is not read.
                    if (!response.isSuccessful()) {
                        fail(callback, new IOException("HTTP " + response.code() + " " + request.url()));
                        return;
                    }
                    String body = response.body() == null ? "" : response.body().string();
                    // With no callback, the body has already been read and is dropped here; the
                    // 401 notice above still happens.
                    if (callback == null) {
                        return;
                    }
                    // A callback typed String gets the raw body. Any other type goes through Gson,
                    // and malformed JSON throws into the catch below and fails the callback.
                    Object data = callback.mType == String.class ? body : gson.fromJson(body, callback.mType);
                    succeed(callback, data);
                } catch (Exception e) {
                    fail(callback, e);
                } finally {
                    // Closing in finally frees the connection on every path, including the early
                    // returns.
                    response.close();
                }
            }
        });
    }

    /**
     * The raw type lets the parsed Object reach onSuccess; it is only called after the null check
     * in enqueue.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void succeed(final ResultCallback callback, final Object data) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    private void fail(final ResultCallback<?> callback, final Exception e) {
        // With no callback there is no one to tell, so the error is dropped.
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }
}
