package com.lanrevik.renvara.view

/**
 * Paired start and finish callbacks let implementations track whether TireScaleWheelView is
 * currently scrolling.
 */
interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * 嘉滚动启动时，回调的方法
     * 开始滚动回调
     * @param wheel the wheel view
     */
    fun onScrollingStarted(wheel: TireScaleWheelView)

    /**
     * Callback method to be invoked when scrolling ended.
     * 滚动结束时，回调的方法
     * 停止滚动回调
     * @param wheel the wheel view
     */
    fun onScrollingFinished(wheel: TireScaleWheelView)
}
