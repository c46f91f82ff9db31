package com.dortemex.android.platform.upload.inter;

/**
 * ================================================
 * File : com.dortemex.android.platform.upload.inter.ProgressListener
 * Explain :进度回调，用于在多文件上传时候告知其具体百分比
 *
 */
public interface ProgressListener {
    /**
     * 上传进度回调
     *
     * @param currentBytes     当前上传进度
     * @param contentLength    总进度
     * @param done             true：上传完成，false：未完成
     */
    void loading(int currentBytes, int contentLength, boolean done);
}
