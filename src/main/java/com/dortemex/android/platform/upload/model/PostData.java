package com.dortemex.android.platform.upload.model;

import java.io.Serializable;
import java.util.List;

/**
 * What the storage answered to the file post (step two), reported back in step three: body,
 * headers, HTTP status and the upload type code.
 */
public class PostData implements Serializable {
    private String body;
    private List<KeyValueModel> headers;
    private int statusCode;
    private int type;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public List<KeyValueModel> getHeaders() {
        return headers;
    }

    public void setHeaders(List<KeyValueModel> headers) {
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
