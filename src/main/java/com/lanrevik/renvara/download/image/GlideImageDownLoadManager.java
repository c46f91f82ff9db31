/*
 * Adds a batch downLoad(), taking no arguments, to the single-URL download contract.
 */
package com.lanrevik.renvara.download.image;

public interface GlideImageDownLoadManager extends DownLoadManager {
    void downLoad();
}
