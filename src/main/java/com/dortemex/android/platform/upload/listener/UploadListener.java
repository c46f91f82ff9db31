package com.dortemex.android.platform.upload.listener;

import java.util.List;
import java.util.Map;

/**
 * Batch upload callback: progress reports the combined bytes, and finish delivers the merged
 * result with separate success and failure lists.
 */
public interface UploadListener {
    /**
     * 上传进度回调
     *
     * @param currentBytes  当前上传进度
     * @param contentLength 总进度
     */
    void progress(long currentBytes, long contentLength);


    /**
     * 获取上传结果回调
     *
     * @param totalUploadResultData 总的上传结果
     * @param successList           实际上传成功的列表
     * @param failList              实际上传失败的列表
     */
    void finish(Map<String, Object> totalUploadResultData, List<String> successList, List<String> failList);


}
