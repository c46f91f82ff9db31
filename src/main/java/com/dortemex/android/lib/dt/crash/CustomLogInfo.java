package com.dortemex.android.lib.dt.crash;

import org.json.JSONObject;

/**
 * A custom report for ThCrash.reportException: its type, its content (written as the stack), an
 * optional JSON of extra fields and an optional description that replaces the one made from the
 * content.
 */
public class CustomLogInfo {

    private final String exceptionType;
    private final String exceptionContent;
    private JSONObject jsonObject;
    private String exceptionDes;

    public CustomLogInfo(String exceptionType, String exceptionContent) {
        this.exceptionType = exceptionType;
        this.exceptionContent = exceptionContent;
    }

    public CustomLogInfo(String exceptionType, String exceptionContent, JSONObject jsonObject) {
        this(exceptionType, exceptionContent);
        this.jsonObject = jsonObject;
    }

    public CustomLogInfo(String exceptionType, String exceptionContent, JSONObject jsonObject, String exceptionDes) {
        this(exceptionType, exceptionContent, jsonObject);
        this.exceptionDes = exceptionDes;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public String getExceptionContent() {
        return exceptionContent;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getExceptionDes() {
        return exceptionDes;
    }
}
