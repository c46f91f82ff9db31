package com.dortemex.android.platform.upload.model;

import java.io.Serializable;
import java.util.List;

/**
 * The upload authorization from the back end (step one): where to post the file, the form fields
 * and headers to send with it and the form key of the file part.
 */
public class AuthorizationResponse implements Serializable {
    private String uri;
    private String fileKey;
    private List<KeyValueModel> form;
    private List<KeyValueModel> headers;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public List<KeyValueModel> getForm() {
        return form;
    }

    public void setForm(List<KeyValueModel> form) {
        this.form = form;
    }

    public List<KeyValueModel> getHeaders() {
        return headers;
    }

    public void setHeaders(List<KeyValueModel> headers) {
        this.headers = headers;
    }
}
