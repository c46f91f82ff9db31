/*
 * Collects a JSON string, or lists of files per field name, and turns them into one OkHttp body
 * when generateRequest builds the request for a URL and method. generateRequestBody ignores files
 * and params once JSON is set. Multipart bodies are wrapped to report upload progress.
 */
package com.dortemex.android.lib.http.request;

import com.dortemex.android.lib.http.body.ThProgressResponseCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 带请求体的请求：JSON（upJson）、文件（multipart，附带参数）或表单参数，优先级依次降低
 */
@SuppressWarnings("unchecked")
public abstract class ThBaseBodyRequest<R extends ThBaseBodyRequest> extends ThBaseRequest<R> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType STREAM = MediaType.parse("application/octet-stream");

    protected String json;
    protected final LinkedHashMap<String, List<File>> fileParams = new LinkedHashMap<>();
    protected ThProgressResponseCallBack progressCallBack;

    public ThBaseBodyRequest(String url) {
        super(url);
    }

    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    public R params(String key, File file, ThProgressResponseCallBack responseCallBack) {
        if (key != null && file != null) {
            List<File> files = new ArrayList<>();
            files.add(file);
            addFileParams(key, files, responseCallBack);
        }
        return (R) this;
    }

    /**
     * Files for the same key accumulate across calls, and the key keeps its first position in the
     * multipart order.
     */
    public R addFileParams(String key, List<File> files, ThProgressResponseCallBack responseCallBack) {
        if (key != null && files != null && !files.isEmpty()) {
            List<File> list = fileParams.get(key);
            if (list == null) {
                list = new ArrayList<>();
                fileParams.put(key, list);
            }
            list.addAll(files);
            if (responseCallBack != null) {
                // One callback serves the whole body. A later non-null callback replaces the
                // earlier one, and a null one leaves it in place.
                progressCallBack = responseCallBack;
            }
        }
        return (R) this;
    }

    protected RequestBody generateRequestBody() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        if (!fileParams.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // Plain params go into the multipart body first as text parts. Then each file becomes
            // its own part named by its key, so key "img" with two files yields two "img" parts.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, List<File>> entry : fileParams.entrySet()) {
                for (File file : entry.getValue()) {
                    builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(STREAM, file));
                }
            }
            MultipartBody body = builder.build();
            return progressCallBack == null ? body : new ProgressRequestBody(body, progressCallBack);
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    protected Request.Builder generateRequest(HttpUrl url, String method) {
        return new Request.Builder().url(url).method(method, generateRequestBody());
    }

    /**
     * 统计已写出的字节，报告上传进度
     */
    private static final class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final ThProgressResponseCallBack callBack;

        ProgressRequestBody(RequestBody delegate, ThProgressResponseCallBack callBack) {
            this.delegate = delegate;
            this.callBack = callBack;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws java.io.IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws java.io.IOException {
            // Read once per write, so the total stays fixed while bytes are counted. If the
            // delegate reports -1 for an unknown length, done is never reported.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                // A fresh counter for each writeTo call, so a body written again starts counting
                // from zero.
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws java.io.IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Called after each chunk reaches the sink. For a 10240-byte body written as
                    // 8192 and then 2048 bytes, it reports (8192, 10240, false) and then (10240,
                    // 10240, true).
                    callBack.onResponseProgress(written, total, written == total);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            // Flush pushes the bytes still held in the buffer through the counting sink. Without
            // it the tail would be neither sent nor counted.
            buffered.flush();
        }
    }
}
