package com.dortemex.tti;

/**
 * * 监测View绘制完成情况监听
 *
 */
public interface ICheckViewListener {
    /**
     * @param metrics   检测目标
     * @param isValid   是否有效
     * @param ratio     屏幕覆盖率
     * @param checkWay  算法标识
     * @param checkTime 完成时间戳
     */
    void afterCheck(TTIAbstractMetrics metrics, boolean isValid, double ratio, String checkWay, long checkTime);
}
