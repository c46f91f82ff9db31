package com.dortemex.android.lib.track.exposure;

import java.util.List;

/**
 * AI处理 用：上报流程相关策略实现，全部上报OR只上报曝光增量
 *
 */
public interface IExposureDataProcessing {

    /**
     * 批量上报
     */
    void putExposureItemEntityList(List<ExposureItemEntity> list);

    /**
     * 用户在某个阶段执行上报本地缓存所有动作
     */
    void upload();

    /**
     * 用户在某个阶段执行清空本地所有缓存动作
     */
    void clearCache();
}
