package com.dortemex.android.lib.track.exposure;

/**
 * 数据变化通知
 */
public interface IExposureDataChange {

    /**
     * 接到通知：数据已发生变化
     */
    void onDataChange();
}
