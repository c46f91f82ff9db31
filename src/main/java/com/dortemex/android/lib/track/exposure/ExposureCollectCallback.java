/*
 * Receives the batch of exposure entries that a collector gathers for one trigger scene.
 */
package com.dortemex.android.lib.track.exposure;

import java.util.List;

public interface ExposureCollectCallback {

    /**
     * 当前场景的曝光数据采集结束
     */
    void onExposureCollectEnd(List<ExposureItemEntity> list);
}
