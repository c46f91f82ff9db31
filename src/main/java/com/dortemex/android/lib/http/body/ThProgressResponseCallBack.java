/*
 * Receives the bytes written so far, the total length, and whether writing has finished.
 */
package com.dortemex.android.lib.http.body;

/**
 * 上传进度回调
 */
public interface ThProgressResponseCallBack {
    void onResponseProgress(long bytesWritten, long contentLength, boolean done);
}
