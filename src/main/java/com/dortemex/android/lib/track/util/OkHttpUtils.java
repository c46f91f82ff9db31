/*
 * Sends GET and JSON POST calls on one shared client and reports each result to a ResultCallback,
 * whose type argument decides what the body is parsed into. Callbacks run on OkHttp's worker
 * threads, not the main thread.
 */
package com.dortemex.android.lib.track.util;

import com.dortemex.android.lib.track.callback.ResultCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous GET and JSON POST whose answer is parsed into the callback's type.
 */
public class OkHttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared by every call, with 15-second connect and read timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    private OkHttpUtils() {
    }

    public static <T> void get(String url, ResultCallback<T> callback) {
        enqueue(new Request.Builder().url(url).get().build(), callback);
    }

    public static <T> void postJson(String url, ResultCallback<T> callback, String json) {
        // A null json is sent as an empty body.
        enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON, json != null ? json : "")).build(), callback);
    }

    private static <T> void enqueue(Request request, final ResultCallback<T> callback) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback == null) {
                    // Even with no callback to tell, the response is closed to release its
                    // connection.
                    response.close();
                    return;
                }
                // The try also covers onSuccess, so an exception it throws reaches onFailure too;
                // finally closes the response on every path.
                try {
                    // Any status outside 200 to 299 is a failure, for example "HTTP 404", and the
                    // body is not read.
                    if (!response.isSuccessful()) {
                        callback.onFailure(new IOException("HTTP " + response.code()));
                        return;
                    }
                    String body = response.body() != null ? response.body().string() : null;
                    T result = JsonUtils.deserialize(body, callback.getType());
                    // A null result is a success only for an empty, blank or literal "null" body;
                    // a body Gson rejects comes back null from JsonUtils and is reported here as a
                    // failure.
                    if (result == null && body != null && !body.trim().isEmpty() && !"null".equals(body.trim())) {
                        callback.onFailure(new IOException("Unparseable response body"));
                        return;
                    }
                    callback.onSuccess(result);
                } catch (Exception e) {
                    callback.onFailure(e);
                } finally {
                    response.close();
                }
            }
        });
    }
}
