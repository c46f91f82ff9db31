/*
 * Callbacks through which a download reports progress, completion or failure.
 */
package com.lanrevik.renvara.contract.download;

public interface DownloadListener {
   void onSuccess();

    /**
     * 用户取消时也会以异常的形式回调
     */
   void onError(Exception e);

   void onProgress(double progress);
}
