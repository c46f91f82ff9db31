/*
 * Wraps another OkHttp request body and passes its type and length through unchanged. While
 * writing, it counts bytes through a forwarding sink and reports progress to the listener after
 * each chunk.
 */
package com.dortemex.android.platform.upload;

import com.dortemex.android.platform.upload.inter.ProgressListener;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Request body that tells a ProgressListener how many of its bytes have been written.
 */
public class ProgresslRequestBody extends RequestBody {
    private final RequestBody requestBody;
    private final ProgressListener listener;

    public ProgresslRequestBody(RequestBody requestBody, ProgressListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long contentLength = contentLength();
        Sink counting = new ForwardingSink(sink) {
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The count grows only after the bytes reach the real sink, so a failed write is
                // not counted.
                super.write(source, byteCount);
                written += byteCount;
                if (listener != null) {
                    // Both values are cast to int, and completion means written == contentLength,
                    // so an unknown length of -1 never reports done.
                    listener.loading((int) written, (int) contentLength, written == contentLength);
                }
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        requestBody.writeTo(buffered);
        // Flush pushes the last buffered bytes through the counting sink, which triggers the final
        // progress report.
        buffered.flush();
    }
}
