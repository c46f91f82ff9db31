/*
 * Performs one blocking HTTP exchange with HttpURLConnection for the log module, configured
 * through Builder and started by Builder.execute. execute builds the URL, putting GET params in
 * the query, and writeBody writes a POST body in one of three encodings. It then gathers the
 * status code, Location, length and body text into a RealResponse. Finally it calls onSuccess for
 * 2xx or onError otherwise, on the same thread, and also returns the RealResponse.
 */
package com.dortemex.android.lib.logbest.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * 日志模块的 HttpURLConnection 请求：GET、JSON POST、表单 POST、multipart 上传。
 * execute 在当前线程同步执行，结果交给 HttpCallback。
 */
public class RequestHelper {

    /**
     * Applied separately to connecting and to reading, in milliseconds.
     */
    private static final int TIMEOUT = 15000;

    private final Builder builder;

    private RequestHelper(Builder builder) {
        this.builder = builder;
    }

    /**
     * The fields are package-visible and read directly by RequestHelper; each setter replaces the
     * earlier value, so the last call wins.
     */
    public static class Builder {
        final HttpMethod method;
        final String url;
        HttpCallback<?> callback;
        String jsonData;
        Map<String, String> params;
        Map<String, File> files;

        public Builder(HttpMethod method, String url) {
            this.method = method;
            this.url = url;
        }

        public Builder callback(HttpCallback<?> callback) {
            this.callback = callback;
            return this;
        }

        public Builder jsonData(String jsonData) {
            this.jsonData = jsonData;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder uploadfile(Map<String, File> files) {
            this.files = files;
            return this;
        }

        /**
         * Runs on the calling thread; HttpTaskManager is the way to keep it off the main thread.
         */
        public RealResponse execute() {
            return new RequestHelper(this).execute();
        }
    }

    RealResponse execute() {
        RealResponse realResponse = new RealResponse();
        HttpURLConnection connection = null;
        try {
            String url = builder.url;
            // Only GET puts params in the URL; for example "a/b?x=1" with y=2 becomes
            // "a/b?x=1&y=2".
            if (builder.method == HttpMethod.GET && builder.params != null && !builder.params.isEmpty()) {
                url += (url.contains("?") ? "&" : "?") + encode(builder.params);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // The enum name is used as the method; a name HttpURLConnection does not accept
            // throws, and the catch below turns that into code -1.
            connection.setRequestMethod(builder.method.name());
            // Only POST writes a body; other methods send the params nowhere unless they are GET.
            if (builder.method == HttpMethod.POST) {
                connection.setDoOutput(true);
                writeBody(connection);
            }
            // This sends the request and blocks until the status line arrives.
            realResponse.code = connection.getResponseCode();
            realResponse.location = connection.getHeaderField("Location");
            realResponse.contentLength = connection.getContentLengthLong();
            // HttpURLConnection throws from getInputStream for codes of 400 and above, so the
            // error stream is read instead; it may be null, which gives an empty result.
            InputStream in = realResponse.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            realResponse.result = in == null ? "" : read(in);
            if (realResponse.code < 400) {
                realResponse.errorMsg = null;
            } else {
                realResponse.errorMsg = connection.getResponseMessage();
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL or a timeout, yields code -1 with the
            // exception kept.
            realResponse.code = -1;
            realResponse.exception = e;
            realResponse.errorMsg = e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (builder.callback != null) {
            // Only a 2xx with no exception counts as success; -1, 3xx and error codes all go to
            // onError.
            if (realResponse.exception == null && realResponse.code >= 200 && realResponse.code < 300) {
                builder.callback.onSuccess(realResponse);
            } else {
                builder.callback.onError(realResponse);
            }
        }
        return realResponse;
    }

    private void writeBody(HttpURLConnection connection) throws IOException {
        byte[] body;
        // The body type is chosen in order: files, then JSON, then a form.
        if (builder.files != null && !builder.files.isEmpty()) {
            // A random boundary with its dashes removed is unlikely to appear inside the content.
            String boundary = "----ziya" + UUID.randomUUID().toString().replace("-", "");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            if (builder.params != null) {
                for (Map.Entry<String, String> entry : builder.params.entrySet()) {
                    // Params with a null key or value are skipped.
                    if (entry.getKey() == null || entry.getValue() == null) continue;
                    data.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            for (Map.Entry<String, File> entry : builder.files.entrySet()) {
                File file = entry.getValue();
                // Missing files are skipped silently; if all are skipped, the body holds only the
                // params and the closing boundary.
                if (file == null || !file.exists()) continue;
                data.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                try (FileInputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        data.write(buffer, 0, len);
                    }
                }
                data.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            data.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            data.flush();
            // The whole multipart body is buffered in memory so its length is known up front,
            // which costs as much memory as the files' total size.
            body = out.toByteArray();
        } else if (builder.jsonData != null) {
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            body = builder.jsonData.getBytes(StandardCharsets.UTF_8);
        } else {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // With no params, an empty form body is sent.
            body = builder.params == null ? new byte[0] : encode(builder.params).getBytes(StandardCharsets.UTF_8);
        }
        // Sends a Content-Length header instead of chunking; it must be set before
        // getOutputStream.
        connection.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null keys or values are skipped, and URLEncoder turns a space into "+", so "x y"
            // becomes "x+y".
            if (entry.getKey() == null || entry.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        // The stream is closed after reading, and the text is decoded as UTF-8 whatever charset
        // the response declares.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        }
    }
}
