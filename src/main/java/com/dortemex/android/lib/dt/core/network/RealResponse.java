package com.dortemex.android.lib.dt.core.network;

/**
 * Plain holder for one HTTP result; fields are public and set directly.
 */
public class RealResponse {

    public int code;

    public String result;

    public String errorMsg;

    public Exception exception;
}
