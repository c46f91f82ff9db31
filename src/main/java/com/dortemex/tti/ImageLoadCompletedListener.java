/*
 * Callback fired when a page's tracked images count as loaded.
 */
package com.dortemex.tti;

public interface ImageLoadCompletedListener {
    /**
     * 图片加载完成
     */
    void loadCompleted(TTIAbstractMetrics metrics);
}
