// Stand-in for the BaijiaYun BLive SDK's ResponModel (not served): the report server's answer as ReportManager reads it.
package com.baijiayun.blive.bean;

public class ResponModel {
    private int code;
    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
