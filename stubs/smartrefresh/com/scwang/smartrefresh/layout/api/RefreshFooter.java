// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by Maven Central.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

public interface RefreshFooter extends RefreshInternal {
    /** The content is pulled up: percent = offset / height. */
    void onPullingUp(float percent, int offset, int height, int extendHeight);

    /** The footer moves back down after the finger is lifted. */
    void onPullReleasing(float percent, int offset, int height, int extendHeight);

    /** Released past the footer's height: loading starts. */
    void onLoadmoreReleased(@NonNull RefreshLayout layout, int footerHeight, int extendHeight);

    /** @return whether the footer shows the no-more-data look itself */
    boolean setLoadmoreFinished(boolean finished);
}
