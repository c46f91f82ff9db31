// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by Maven Central.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

public interface RefreshHeader extends RefreshInternal {
    /** The content is pulled down: percent = offset / height. */
    void onPullingDown(float percent, int offset, int height, int extendHeight);

    /** The header moves back up after the finger is lifted. */
    void onReleasing(float percent, int offset, int height, int extendHeight);

    /** Released past the header's height: refreshing starts. */
    void onRefreshReleased(@NonNull RefreshLayout layout, int headerHeight, int extendHeight);
}
