package com.dortemex.android.lib.track.exposure;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 每一种列表类型，对应一种采集策略
 */
public abstract class RVExposureCollect {

    protected RecyclerView mRecyclerView;
    protected ExposureCollectCallback mExposureCollectCallback;

    /**
     * Sets mRecyclerView and mExposureCollectCallback. startCollecting relies on both, so call
     * this first.
     */
    public abstract void bindRecyclerView(RecyclerView recyclerView, ExposureCollectCallback exposureCollectCallback);

    /**
     * 此内部的判断策略
     * 1、第一个可见的条目index和 最后一个可见条目index之间的 index，元素 instanceof {@link IExposureItem}
     *
     * 进入此内部时，前提条件已做判断
     *      RVExposureCollect 触发点:
     *      COLLECTING_SCENE_1: 滚轮滑动到静止状态
     *      其它场景: 数据变化、页面显示、页面 onResume
     *      -> 手动调用
     *
     *      采集条件：
     * 各列表item的元素是否为 {@link IExposureItem}, 且判断方法依赖 {@link IExposureItem#isNeedExposureCollect()}
     *
     */
    public abstract void startCollecting(String scene);
}
