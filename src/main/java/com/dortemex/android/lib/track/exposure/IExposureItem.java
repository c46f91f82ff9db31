/*
 * Implemented by a list's view holders so the collector can read each visible row's id, index and
 * extra fields, and whether to report the row.
 */
package com.dortemex.android.lib.track.exposure;

import java.util.Map;

public interface IExposureItem {

    /**
     * 曝光项绑定:需要绑定的埋点ID
     */
    String getExposureItemId();

    /**
     * 曝光项真实索引
     */
    String getExposureItemRealIndex();

    /**
     * 曝光项特别属性
     */
    Map<String, Object> getExposureItemExts();

    /**
     * 此 view 是否需要曝光采集
     */
    boolean isNeedExposureCollect();
}
