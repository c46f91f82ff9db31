package com.dortemex.android.lib.tigertalk.sdk;

/**
 * Result hooks for one operation: an error with code and text, progress updates, or success.
 */
public interface TTCallBack {
    /**
     * 错误回调
     * @param code  错误码
     * @param error 错误信息
     */
    void onError(int code, String error);

    /**
     * 进度回调
     * @param progress  进度
     * @param status    状态描述
     */
    void onProgress(int progress, String status);

    /**
     *  成功回调
     */
    void onSuccess();
}
