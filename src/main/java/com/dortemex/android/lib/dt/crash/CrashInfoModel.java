/*
 * Mutable holder for one crash record: its crash kind, description, exception class name, stack
 * text and an optional JSON payload, each with a getter and setter.
 */
package com.dortemex.android.lib.dt.crash;

import org.json.JSONObject;

public class CrashInfoModel {

    /**
     * No constructor or setter checks for null, so any field may be null.
     */
    private CrashTypeEnum crashType;
    private String crashDes;
    private String crashName;//异常类名
    private String crashStack;
    /**
     * Only the five-argument constructor sets this; after the four-argument one it stays null
     * until setJsonObject is called.
     */
    private JSONObject jsonObject;

    public CrashInfoModel(CrashTypeEnum crashType, String crashDes, String crashName, String crashStack) {
        this.crashType = crashType;
        this.crashDes = crashDes;
        this.crashName = crashName;
        this.crashStack = crashStack;
    }

    public CrashInfoModel(CrashTypeEnum crashType, String crashDes, String crashName, String crashStack, JSONObject jsonObject) {
        this.crashType = crashType;
        this.crashDes = crashDes;
        this.crashName = crashName;
        this.crashStack = crashStack;
        this.jsonObject = jsonObject;
    }

    public CrashTypeEnum getCrashType() {
        return crashType;
    }

    public void setCrashType(CrashTypeEnum crashType) {
        this.crashType = crashType;
    }

    public String getCrashDes() {
        return crashDes;
    }

    public void setCrashDes(String crashDes) {
        this.crashDes = crashDes;
    }

    public String getCrashName() {
        return crashName;
    }

    public void setCrashName(String crashName) {
        this.crashName = crashName;
    }

    public String getCrashStack() {
        return crashStack;
    }

    public void setCrashStack(String crashStack) {
        this.crashStack = crashStack;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
