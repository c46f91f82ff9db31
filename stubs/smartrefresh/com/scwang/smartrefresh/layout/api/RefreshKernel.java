// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), not served by Maven Central.
package com.scwang.smartrefresh.layout.api;

import androidx.annotation.NonNull;

/** What the layout hands a header or footer when it is set up. */
public interface RefreshKernel {
    @NonNull
    RefreshLayout getRefreshLayout();
}
