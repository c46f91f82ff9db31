/*
 * Sends asynchronous HTTP requests through one shared OkHttpClient with 10-second connect and
 * write timeouts and a 20-second read timeout. Each method builds a Request, enqueues it and
 * returns at once; results arrive on an OkHttp background thread through an HttpCallback, which
 * may be null. The post overloads send the given string as a JSON body and differ in headers and
 * in whether a callback is called; the get overloads add query parameters or one header and pass
 * on only HTTP 200 responses.
 */
package com.dortemex.mpos.net.http2;

import com.dortemex.mpos.utils.WLAppData;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http2.Header;

public final class PostUtil {
    /**
     * Set once by getInstance; the constructor also assigns the static client, so the client
     * exists only after the first getInstance call.
     */
    static PostUtil instance;
    static OkHttpClient okHttpClient;

    private PostUtil() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from building two clients.
     */
    public static PostUtil getInstance() {
        if (instance == null) {
            synchronized (PostUtil.class) {
                if (instance == null) {
                    instance = new PostUtil();
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param url 接口地址
     * @param content POST Body
     */
    public void post(String url, String content) {
        // FormBody.create resolves to the inherited static RequestBody.create, so the body is the
        // raw content string labelled as UTF-8 JSON, not form-encoded fields.
        RequestBody requestBody = FormBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                content
        );

        Request req = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        // No callback here: a failure is only printed when WLAppData.DEBUG is set.
        okHttpClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (WLAppData.DEBUG)
                    System.out.println("连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing returns the connection to the pool; the body is never read.
                response.close();
            }
        });
    }

    public void post(String url, String content, HttpCallback httpCallback) {
        RequestBody requestBody = FormBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                content
        );

        Request req = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        okHttpClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (WLAppData.DEBUG)
                    System.out.println("连接失败");
                // The IOException is dropped, so the callback sees only the failed Call.
                if (httpCallback != null) httpCallback.onFailure(call);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is handed on unclosed and for any status code, so the callback must
                // read or close its body to free the connection.
                if (httpCallback != null) httpCallback.onSuccess(call, response);
            }
        });
    }

    public void post(String url, String content, HttpCallback httpCallback, Headers headers) {

        RequestBody requestBody = FormBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                content
        );

        final Request req = new Request.Builder()
                .url(url)
                .post(requestBody)
                .headers(headers)
                .build();
        okHttpClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (WLAppData.DEBUG)
                    System.out.println("连接失败");
                if (httpCallback != null)
                    httpCallback.onFailure(call);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (httpCallback != null)
                    httpCallback.onSuccess(call, response);
            }
        });
    }

    public void post(String url, String content, HttpCallback httpCallback, Header header) {

        RequestBody requestBody = FormBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                content
        );

        final Request req = new Request.Builder()
                .url(url)
                .post(requestBody)

                .addHeader(header.name.utf8(), header.value.utf8())

                .build();
        okHttpClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (WLAppData.DEBUG)
                    System.out.println("连接失败");
                if (httpCallback != null)
                    httpCallback.onFailure(call);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (httpCallback != null)
                    httpCallback.onSuccess(call, response);
            }
        });
    }

    /**
     * Builds the URL by string joining: each entry is written as key=value from plain String
     * concatenation of key and value, exactly as they are.
     */
    public void get(String url, Map<String, Object> content, HttpCallback httpCallback) {

        Set<Map.Entry<String, Object>> pairs = content.entrySet();
        StringBuffer sf = new StringBuffer();

        if (url.contains("?")) {
            sf.append(url);
            for (Map.Entry<String, Object> entry : pairs) {
                sf.append("&");
                sf.append(entry.getKey() + "=" + entry.getValue());
            }
            url = sf.toString();
        } else {
            sf.append(url);
            sf.append("?");
            for (Map.Entry<String, Object> entry : pairs) {
                sf.append(entry.getKey() + "=" + entry.getValue());
                sf.append("&");
            }
            url = sf.substring(0, sf.lastIndexOf("&"));
        }

        final Request req = new Request.Builder()
                .url(url)
                .get()
                .build();
        okHttpClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (httpCallback != null) httpCallback.onFailure(call);
                if (WLAppData.DEBUG) System.out.println("连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only HTTP 200 reaches onSuccess, still open; any other code is closed here and
                // the callback is told nothing, neither success nor failure.
                if (response.code() == 200) {
                    if (httpCallback != null) httpCallback.onSuccess(call, response);
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * 不带请求体的 GET 请求
     */
    public void get(String url, HttpCallback httpCallback) {
        final Request req = new Request.Builder()
                .url(url)
                .get()  // 非必写，默认就是 GET，你也可以这么写
                .build();
        okHttpClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (httpCallback != null) httpCallback.onFailure(call);
                if (WLAppData.DEBUG) System.out.println("连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    if (httpCallback != null) httpCallback.onSuccess(call, response);
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Adds one header from a Header's ByteString name and value, then keeps the same 200-only rule
     * as the other get methods.
     */
    public void get(String url, HttpCallback httpCallback, Header header) {
        final Request req = new Request.Builder()
                .url(url)
                .addHeader(header.name.utf8(), header.value.utf8())
                .get()
                .build();
        okHttpClient.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (httpCallback != null) httpCallback.onFailure(call);
                if (WLAppData.DEBUG) System.out.println("连接失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    if (httpCallback != null) httpCallback.onSuccess(call, response);
                } else {
                    response.close();
                }
            }
        });
    }

}
