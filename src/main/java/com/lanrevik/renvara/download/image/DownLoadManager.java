/*
 * Contract for starting a download of a single image URL.
 */
package com.lanrevik.renvara.download.image;

public interface DownLoadManager {
    void download(String url);
}
