/*
 * Callback that receives the outcome of a log upload: the status code (200 on success, -1 on
 * failure) and the response data.
 */
package com.dortemex.android.lib.logbest;

/**
 * 日志上传结果回调：statusCode 200 成功，-1 失败
 */
public interface SendLogCallback {
    void onLogSendCompleted(int statusCode, byte[] data);
}
