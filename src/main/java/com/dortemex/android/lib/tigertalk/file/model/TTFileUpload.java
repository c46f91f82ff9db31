package com.dortemex.android.lib.tigertalk.file.model;

import java.util.Map;

/**
 * Upload authorization: where to post the file (uri, method), the form fields and headers to send, and the file part's name.
 */
public class TTFileUpload {
    private String uri;
    private String method;
    private String fileKey;
    private Map<String, String> form;
    private Map<String, String> headers;

    public String getUri() {
        return uri;
    }

    public String getMethod() {
        return method;
    }

    public String getFileKey() {
        return fileKey;
    }

    public Map<String, String> getForm() {
        return form;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
