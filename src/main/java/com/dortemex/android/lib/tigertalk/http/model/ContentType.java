package com.dortemex.android.lib.tigertalk.http.model;

import java.net.URLConnection;

import okhttp3.MediaType;

/**
 * Content types of request bodies.
 */
public final class ContentType {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType STREAM = MediaType.parse("application/octet-stream");

    private ContentType() {
    }

    /** The type of a file by its name; a stream when the name tells nothing. */
    public static MediaType guessMimeType(String fileName) {
        String type = fileName == null ? null : URLConnection.getFileNameMap().getContentTypeFor(fileName);
        MediaType mediaType = type == null ? null : MediaType.parse(type);
        return mediaType != null ? mediaType : STREAM;
    }
}
