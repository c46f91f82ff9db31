package com.lanrevik.renvara.model.upload;

import java.io.Serializable;
import java.util.*;

/**
 * Data from the back end's replies, with the members the screens that read it use.
 */
public class ReportUploadResultModel implements Serializable {
    private List<JSONObject> headers;
    private String apiVersion;

    public List<JSONObject> getHeaders() {
        return headers;
    }

    public void setHeaders(List<JSONObject> headers) {
        this.headers = headers;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }
    public static class JSONObject implements Serializable {
    }
}
