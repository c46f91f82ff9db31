/*
 * Holds the upload service's reply as plain fields with getters and setters: response headers as
 * fastjson objects, the body text, a type, a status code and an API version. Being Serializable,
 * it can travel inside an Intent or Bundle. The object fields stay null and the int fields 0 until
 * their setters are called.
 */
package com.lanrevik.renvara.model.upload;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * The upload service's answer to a file upload, reported back to the back end.
 */
public class ReportUploadResultModel implements Serializable {
    /**
     * Each header is one fastjson JSONObject; the list stays null unless setHeaders is called.
     */
    private List<JSONObject> headers;
    private String body;
    private int type;
    private int statusCode;
    private String apiVersion;

    public List<JSONObject> getHeaders() {
        return headers;
    }

    public void setHeaders(List<JSONObject> headers) {
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }
}
