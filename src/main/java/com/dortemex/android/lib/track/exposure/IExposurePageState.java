package com.dortemex.android.lib.track.exposure;

/**
 * 页面状态
 */
public interface IExposurePageState {

    /**
     * 页面展示,如多tab下对应到各个tab-fragment的 onHiddenChanged
     */
    void onPageVisible();

    /**
     * 页面隐藏,如多tab下对应到各个tab-fragment的 onHiddenChanged
     */
    void onPageInvisible();
}
