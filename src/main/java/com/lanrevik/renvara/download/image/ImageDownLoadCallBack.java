/*
 * Receives image download results: success for one file, failure, and completion of a whole batch.
 */
package com.lanrevik.renvara.download.image;

import java.io.File;

public interface ImageDownLoadCallBack {
    void onDownLoadSuccess(File file);
    void onDownLoadFailed();
    void onDownComplete();
}
